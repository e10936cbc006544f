/*
 * Drives each app's editor screen, one run per app with native graphics, through its tabs, photo
 * pick and crop, frame choice, tint, fade, inset, save, share and store links. Before each test,
 * open builds and resumes the screen and keeps its frame image view. click performs a view's click
 * and then drains the main looper, so that any work the click posts has finished before the
 * assertions run. pickAndCrop plays back two results in order: first the gallery result on request
 * code 1, then the crop result on the cropper's request code. RealMediaImages makes the screen
 * decode the files that image() writes, so that the sizes checked are their real sizes.
 */
package valsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import valsavo.photoframe.R;

/** Each job of the editor screen, in both apps, run from the screen as the app launches it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorScreenTest.RealMediaImages.class)
public class EditorScreenTest {

    /**
     * Robolectric answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap; this runs
     * the framework's own code instead, so that the screen reads the picked image's real size.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The reflector's @Direct call reaches the framework's original static method and
            // skips this shadow, so the call does not come back here in a loop.
            return reflector(Framework.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Framework {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    /**
     * Each row is an editor screen and the More screen that its More button should start.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {valsavo.photoframe.Activity_FontHome.class, valsavo.photoframe.Activity_More.class},
                {valsavo.instaframe.Activity_FontHome.class, valsavo.instaframe.Activity_More.class}});
    }

    private final Class<? extends Activity> screen;
    private final Class<? extends Activity> more;
    /**
     * This is the editor's package name, for example "valsavo.photoframe". It builds the expected
     * file provider authority and the store links.
     */
    private final String app;
    private Activity activity;
    private ImageView frame;

    public EditorScreenTest(Class<? extends Activity> screen, Class<? extends Activity> more) {
        this.screen = screen;
        this.more = more;
        this.app = screen.getPackage().getName();
    }

    @Before
    public void open() {
        // setup() runs create, start, post-create and resume. Idling afterwards lets the work
        // posted at start-up finish, so the frame has its laid-out size.
        activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        frame = activity.findViewById(R.id.frameImage);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int resourceOf(ImageView view) {
        // An empty ImageView gives 0, so one comparison can expect either "no image" or a
        // particular resource id.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private int color(int id) {
        return activity.getResources().getColor(id, null);
    }

    /**
     * Writes a blank PNG of the given size to the cache directory and returns its file Uri. Only
     * the size matters to the screen, and reusing a name overwrites the earlier file.
     */
    private Uri image(String name, int width, int height) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void opensOnTheFramesTab() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.widgetScroll).getVisibility());
        // The frame stays hidden until a cropped photo has been shown.
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }

    /**
     * buttons[i] and panels[i] belong to the same tab. Each click must show only that tab's panel,
     * give that button the bright text colour and the buttonb background, and dim the other three
     * buttons. The loop ends with the position tab open, and More must start its screen without
     * closing that tab.
     */
    @Test
    public void eachTabShowsItsPanelAloneAndMoreOpensItsScreen() {
        int[] buttons = {R.id.colourButton, R.id.frameButton, R.id.transButton, R.id.posButton};
        int[] panels = {R.id.colourScroll, R.id.widgetScroll, R.id.transRel, R.id.posRel};
        for (int tab = 0; tab < buttons.length; tab++) {
            click(buttons[tab]);
            for (int other = 0; other < buttons.length; other++) {
                Button button = activity.findViewById(buttons[other]);
                assertEquals(other == tab ? View.VISIBLE : View.INVISIBLE,
                        activity.findViewById(panels[other]).getVisibility());
                assertEquals(color(other == tab ? R.color.colorText : R.color.colorTextDim),
                        button.getCurrentTextColor());
            }
            assertEquals(R.drawable.buttonb,
                    shadowOf(activity.findViewById(buttons[tab]).getBackground()).getCreatedFromResId());
        }

        click(R.id.moreButton);
        assertEquals(new ComponentName(activity, more), shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.posRel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.widgetScroll).getVisibility());
    }

    /** Taps the view, hands back the picked photo, then the cropped one. */
    private void pickAndCrop(int tapped, Uri picked, Uri cropped) {
        click(tapped);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Request code 1 is the gallery request, which must differ from the crop code 2 so that
        // the screen can tell the two results apart.
        assertEquals(1, pick.requestCode);
        // The picked Uri travels as the result's data, and the screen is expected to pass it on as
        // the crop source.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // CropImage.start puts the source into the intent's data, and CropImage.getActivityResult
        // reads the cropped Uri back from the returned intent's data.
        assertEquals(picked, crop.intent.getData());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the cropped image decides the layout. The first crop is 60x180, taller than wide, which
     * gives "Slender", a parent-high background and a visible frame. The second crop, started by
     * tapping the now visible frame, is 300x100, which gives "Wide" and swaps the two layout
     * sizes.
     */
    @Test
    public void pickedPhotoIsCroppedThenShownBehindTheFrame() throws IOException {
        ImageView background = activity.findViewById(R.id.backgroundImage);
        pickAndCrop(R.id.backgroundImage, image("picked.png", 300, 200), image("tall.png", 60, 180));
        assertEquals(180, background.getDrawable().getIntrinsicHeight());
        assertEquals(60, background.getDrawable().getIntrinsicWidth());
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("Slender", ShadowToast.getTextOfLatestToast());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, background.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, background.getLayoutParams().width);

        pickAndCrop(R.id.frameImage, image("picked.png", 60, 180), image("wide.png", 300, 100));
        assertEquals(300, background.getDrawable().getIntrinsicWidth());
        assertEquals("Wide", ShadowToast.getTextOfLatestToast());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, background.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, background.getLayoutParams().width);
    }

    /**
     * Three failures, each leaving the screen as it was. A cancelled pick starts no crop. A
     * cancelled crop leaves the background empty and the frame hidden. A crop whose Uri names a
     * file that was never written shows no image and no toast.
     */
    @Test
    public void cancelledOrUnreadablePickShowsNothing() throws IOException {
        click(R.id.backgroundImage);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        click(R.id.backgroundImage);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image("p.png", 9, 9)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertNull(((ImageView) activity.findViewById(R.id.backgroundImage)).getDrawable());
        assertEquals(View.INVISIBLE, frame.getVisibility());

        pickAndCrop(R.id.backgroundImage, image("p.png", 9, 9), Uri.fromFile(new File(activity.getCacheDir(), "gone.png")));
        assertNull(((ImageView) activity.findViewById(R.id.backgroundImage)).getDrawable());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each thumbnail puts its own frame drawable on the frame view, and a later tap replaces the
     * earlier one.
     */
    @Test
    public void thumbnailShowsItsFrame() {
        click(R.id.widgetImage9);
        assertEquals(R.drawable.framej, resourceOf(frame));
        click(R.id.widgetImage23);
        assertEquals(R.drawable.framez, resourceOf(frame));
    }

    /**
     * Button ids count from 1 and colour ids from 0, so colour1 maps to color0 and colour24 to
     * color23. The tint uses SRC_ATOP, only the last tapped swatch carries the check mark, and
     * colour12, never tapped, stays empty.
     */
    @Test
    public void colourTintsTheFrameAndMovesTheCheckMark() {
        int[] buttons = {R.id.colour1, R.id.colour24};
        int[] colours = {R.color.color0, R.color.color23};
        for (int tapped = 0; tapped < buttons.length; tapped++) {
            click(buttons[tapped]);
            assertEquals(new PorterDuffColorFilter(color(colours[tapped]), PorterDuff.Mode.SRC_ATOP),
                    frame.getColorFilter());
            for (int other = 0; other < buttons.length; other++) {
                assertEquals(other == tapped ? R.drawable.check : 0,
                        resourceOf(activity.findViewById(buttons[other])));
            }
        }
        assertNull(((ImageView) activity.findViewById(R.id.colour12)).getDrawable());
    }

    /**
     * Progress 30 must give an alpha of 1 - 30/100 = 0.7 as soon as it is set, and the value must
     * not change when the touch ends.
     */
    @Test
    public void transparencyBarFadesTheFrame() {
        SeekBar bar = activity.findViewById(R.id.transBar);
        bar.setProgress(30);
        assertEquals(0.7f, frame.getAlpha(), 1e-6f);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0.7f, frame.getAlpha(), 1e-6f);
    }

    /**
     * The expected inset is ceil(shorter side x progress / 200), the same on all four sides. For
     * example, a 400 px shorter side at progress 45 gives 400 x 45 / 200 = 90.
     */
    @Test
    public void positionBarInsetsTheFrame() {
        SeekBar bar = activity.findViewById(R.id.posBar);
        bar.setProgress(45);
        int shorter = Math.min(frame.getWidth(), frame.getHeight());
        int pad = (int) Math.ceil(shorter * 45 / 200.0);
        // Fails if the frame has no laid-out size, since a pad of 0 would otherwise match an
        // untouched frame.
        assertTrue(pad > 0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(Arrays.asList(pad, pad, pad, pad), Arrays.asList(frame.getPaddingLeft(),
                frame.getPaddingTop(), frame.getPaddingRight(), frame.getPaddingBottom()));
    }

    private void assertImageOfPhotoRel(File file) {
        View photoRel = activity.findViewById(R.id.photoRel);
        // A file that cannot be decoded leaves saved null, and the next line then fails with a
        // NullPointerException.
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(photoRel.getWidth(), saved.getWidth());
        assertEquals(photoRel.getHeight(), saved.getHeight());
    }

    /**
     * With storage mounted, one save writes two images, each the size of the photoRel view. The
     * first is desiredFilename.png in the app's files directory; the second is a single JPEG in
     * the external PhotoFrame folder, named PhotoFrame, then eight digits, an underscore and six
     * digits. The toast then names that JPEG.
     */
    @Test
    public void saveWritesTheCompositeToFilesAndExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.downloadButton);
        assertImageOfPhotoRel(new File(activity.getFilesDir(), "desiredFilename.png"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PhotoFrame").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("PhotoFrame\\d{8}_\\d{6}\\.jpg"));
        assertImageOfPhotoRel(saved[0]);
        assertEquals("Complete, " + saved[0].getName(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutStorageAsksForPermission() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.downloadButton);
        assertEquals("Please enable storage permission for this application", ShadowToast.getTextOfLatestToast());
        // listFiles returns null when the folder does not exist, so this also shows that no folder
        // was made.
        assertNull(new File(Environment.getExternalStorageDirectory(), "PhotoFrame").listFiles());
    }

    @Test
    public void shareSendsTheCompositeThroughTheFileProvider() {
        click(R.id.shareButton);
        assertImageOfPhotoRel(new File(activity.getCacheDir(), "images/image.png"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://" + app + ".fileprovider/images/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", send.getType());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * At first Robolectric does not check whether an activity can answer, so both market links
     * start directly. Once checking is on, nothing answers the market scheme and only the browser
     * answers https, so each button must fall back to its web page.
     */
    @Test
    public void rateAndUnlockOpenTheStoreOrElseItsWebPage() {
        click(R.id.rateButton);
        assertEquals("market://details?id=" + app, shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.unlockButton);
        assertEquals("market://details?id=valsavo.goodvibespro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With checking on, startActivity throws ActivityNotFoundException for an intent that no
        // registered activity resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit startActivity carries CATEGORY_DEFAULT, so without this category the filter
        // would not match.
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, https);

        click(R.id.rateButton);
        assertEquals("https://play.google.com/store/apps/details?id=" + app,
                shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.unlockButton);
        assertEquals("https://play.google.com/store/apps/details?id=valsavo.goodvibes",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
