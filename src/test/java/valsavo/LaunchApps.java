/*
 * For every launcher activity of the app under test, builds the activity as the home screen would,
 * lets the main looper finish, and prints its label and class followed by what its screen shows.
 * It then renders the decor view to a PNG named after the activity's package. describe walks the
 * view tree depth-first from the decor view, adding a line to one StringBuilder for each visible
 * tab panel, button, image button or seek bar.
 */
package valsavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches each MAIN/LAUNCHER activity of AndroidManifest.xml as the home screen would,
 * prints its label and what its screen shows, and writes the screen to target/screens/PACKAGE.png.
 * Run it with: mvn -B test -Dtest=LaunchApps
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApps {

    @Test
    public void launch() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Limiting the query to the app's own package leaves out launcher activities from other
        // packages.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // asSubclass throws a ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            StringBuilder shown = new StringBuilder();
            describe(screen, shown);
            System.out.println(info.loadLabel(pm) + " (" + info.activityInfo.name + ")" + shown);

            // Turning on the drawing cache makes getDrawingCache render the view into a bitmap,
            // and native graphics mode gives it real pixels.
            screen.setDrawingCacheEnabled(true);
            File png = new File("target/screens", type.getPackage().getName() + ".png");
            // Creates target/screens, relative to the working directory, if it is missing; the
            // boolean result is ignored.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen: " + png);
        }
    }

    /** Names the open tab and the visible controls under the view. */
    private static void describe(View view, StringBuilder shown) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree adds
        // nothing, children included.
        if (!view.isShown()) {
            return;
        }
        // Views without an id (View.NO_ID is -1) get an empty name, which none of the checks below
        // match as a tab panel.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // These four ids are the editor's tab panels, and the pattern must match the whole name.
        if (name.matches("widgetScroll|colourScroll|transRel|posRel")) {
            shown.append("\n  open tab: ").append(name);
        } else if (view instanceof Button) {
            shown.append("\n  button: ").append(((Button) view).getText());
        } else if (view instanceof ImageButton || view instanceof SeekBar) {
            shown.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(name);
        }
        // Children are walked in drawing order, so the printed lines follow the layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
