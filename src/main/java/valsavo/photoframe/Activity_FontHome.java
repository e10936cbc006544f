/*
 * Runs a single-screen frame editor. The user picks a photo from the gallery and crops it, then
 * sees it behind a frame overlay whose artwork, tint, transparency and inset are chosen from
 * tabbed controls. onCreate looks up the views, fills the arrays that tie frame thumbnails and
 * colour swatches to resources, and registers the activity as the click listener, so every tap
 * goes through onClick's switch on the view id. Picking a photo takes two activity results in
 * order: the gallery result starts the cropper, and the crop result stores imageUri and calls
 * setupSize. Download and share both turn the photoRel layout into a bitmap and write it to files.
 */
package valsavo.photoframe;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Acts as its own click listener for every tab button, thumbnail, swatch and action button wired
 * in onCreate. onClick therefore needs a case for each id registered there.
 */
public class Activity_FontHome extends AppCompatActivity implements View.OnClickListener {

    // Set constants
    private final static int GALLERY_REQUEST = 1;
    /**
     * The pool has 26 lowercase letters for getRandomString. Each position is drawn on its own, so
     * letters can repeat.
     */
    private static final String ALLOWED_CHARACTERS = "qwertyuiopasdfghjklzxcvbnm";

    // Declaring widget elements
    public Typeface typeFace;
    /**
     * frameImage is the overlay that the thumbnails, colour swatches, transparency bar and
     * position bar all change. Tapping it also opens the gallery.
     */
    public ImageButton frameImage, downloadButton, shareButton, refreshButton, moreButton, unlockButton;
    public ImageButton widgetImage1, widgetImage2;
    /**
     * setupTabs restyles these four tab buttons on every switch. Exactly one of them gets the
     * highlighted background and normal text colour, and the other three are dimmed.
     */
    public Button frameButton, colourButton, transButton, posButton;
    /**
     * Panel for the frame thumbnails. setupTabs shows it only for tab 1 and hides it for tabs 2, 3
     * and 5.
     */
    public HorizontalScrollView widgetScroll;
    /**
     * Panel for the colour swatches, visible only while tab 2 is active.
     */
    public HorizontalScrollView colourScroll;
    public LinearLayout quoteScroll;
    /**
     * Holds the transparency seek bar, visible only on tab 3.
     */
    public RelativeLayout transRel;
    /**
     * Holds the position seek bar, visible only on tab 5.
     */
    public RelativeLayout posRel;
    public RelativeLayout backgroundHolder;
    /**
     * Shows the cropped photo. setupSize swaps its layout width and height between MATCH_PARENT
     * and WRAP_CONTENT according to the photo's aspect ratio.
     */
    public ImageView backgroundImage;
    public TextView appTitle, textSample;

    // Drawable content
    public Bitmap drawable;
    public String[] quotes;
    public String[] fonts;

    // Declare ids
    public int[] quoteTextIds, quoteImageIds;
    /**
     * Frame drawables in thumbnail order. onClick maps the thumbnail widgetImageN to entry N-1
     * case by case, so reordering this array changes which frame each thumbnail loads.
     */
    public int[] widgetImageRes;
    /**
     * Thumbnail view ids. onCreate walks this array only to attach the click listener, so every
     * entry must name a view in the inflated layout.
     */
    public int[] widgetImageIds;
    /**
     * Swatch view ids in order. refreshColour treats position i as colour index i and marks the
     * swatch at colourIds[i], so swatch colourN stands for index N-1.
     */
    public int[] colourIds;

    // New objects
    private Canvas canvas;
    private SeekBar posBar, transBar;
    /**
     * Stays null until the gallery returns a pick. It then holds the picked URI, and after a
     * successful crop it holds the cropper's output URI, which setupSize loads.
     */
    private Uri imageUri = null;
    static int numberOfFonts = 57;
    /**
     * Sets the length of colourIds and the loop bound in refreshColour. It must equal the number
     * of swatch entries filled in onCreate, or the fill overruns the array or leaves zero ids
     * behind.
     */
    static int numberOfColours = 24;
    /**
     * Sets the length of both widgetImageRes and widgetImageIds. onCreate fills exactly this many
     * entries in each, indices 0 to 22.
     */
    static int numberOfImages = 23;
    String message;

    /**
     * Inflates the layout and connects listeners before any user input arrives. The order of steps
     * matters only where a call reads fields assigned earlier in this method.
     */
    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonthome);

        // Define tab layouts and buttons
        widgetScroll = findViewById(R.id.widgetScroll);
        colourScroll = findViewById(R.id.colourScroll);
        transRel = findViewById(R.id.transRel);
        posRel = findViewById(R.id.posRel);
        frameButton = findViewById(R.id.frameButton);
        frameButton.setOnClickListener(this);
        colourButton = findViewById(R.id.colourButton);
        colourButton.setOnClickListener(this);
        transButton = findViewById(R.id.transButton);
        transButton.setOnClickListener(this);
        moreButton = findViewById(R.id.moreButton);
        moreButton.setOnClickListener(this);
        posButton = findViewById(R.id.posButton);
        posButton.setOnClickListener(this);
        // Runs only after the tab views and all four tab buttons above have been looked up,
        // because setupTabs(1) sets visibility and styles on each of them. The screen therefore
        // opens on the frames tab.
        setupTabs(1);

        // Set on click for frame / bg image
        backgroundImage = findViewById(R.id.backgroundImage);
        backgroundImage.setOnClickListener(this);
        frameImage = findViewById(R.id.frameImage);
        frameImage.setOnClickListener(this);
        backgroundHolder = findViewById(R.id.backgroundHolder);

        // Set icon ids
        widgetImageRes = new int[numberOfImages];
        // Position i must match the case widgetImage(i+1) in onClick. The order of the array, not
        // the letters in the resource names, decides which frame each thumbnail shows.
        widgetImageRes[0] = R.drawable.framea;
        widgetImageRes[1] = R.drawable.frameb;
        widgetImageRes[2] = R.drawable.framec;
        widgetImageRes[3] = R.drawable.framed;
        widgetImageRes[4] = R.drawable.framee;
        widgetImageRes[5] = R.drawable.framef;
        widgetImageRes[6] = R.drawable.frameg;
        widgetImageRes[7] = R.drawable.frameh;
        widgetImageRes[8] = R.drawable.framej;
        widgetImageRes[9] = R.drawable.framek;
        widgetImageRes[10] = R.drawable.framel;
        widgetImageRes[11] = R.drawable.framem;
        widgetImageRes[12] = R.drawable.framen;
        widgetImageRes[13] = R.drawable.framep;
        widgetImageRes[14] = R.drawable.frameq;
        widgetImageRes[15] = R.drawable.framer;
        widgetImageRes[16] = R.drawable.frames;
        widgetImageRes[17] = R.drawable.framet;
        widgetImageRes[18] = R.drawable.framev;
        widgetImageRes[19] = R.drawable.framew;
        widgetImageRes[20] = R.drawable.framex;
        widgetImageRes[21] = R.drawable.framey;
        widgetImageRes[22] = R.drawable.framez;

        // Set widget icon ids
        widgetImageIds = new int[numberOfImages];
        widgetImageIds[0] = R.id.widgetImage1;
        widgetImageIds[1] = R.id.widgetImage2;
        widgetImageIds[2] = R.id.widgetImage3;
        widgetImageIds[3] = R.id.widgetImage4;
        widgetImageIds[4] = R.id.widgetImage5;
        widgetImageIds[5] = R.id.widgetImage6;
        widgetImageIds[6] = R.id.widgetImage7;
        widgetImageIds[7] = R.id.widgetImage8;
        widgetImageIds[8] = R.id.widgetImage9;
        widgetImageIds[9] = R.id.widgetImage10;
        widgetImageIds[10] = R.id.widgetImage11;
        widgetImageIds[11] = R.id.widgetImage12;
        widgetImageIds[12] = R.id.widgetImage13;
        widgetImageIds[13] = R.id.widgetImage14;
        widgetImageIds[14] = R.id.widgetImage15;
        widgetImageIds[15] = R.id.widgetImage16;
        widgetImageIds[16] = R.id.widgetImage17;
        widgetImageIds[17] = R.id.widgetImage18;
        widgetImageIds[18] = R.id.widgetImage19;
        widgetImageIds[19] = R.id.widgetImage20;
        widgetImageIds[20] = R.id.widgetImage21;
        widgetImageIds[21] = R.id.widgetImage22;
        widgetImageIds[22] = R.id.widgetImage23;

        // Add on click for each widget image
        for (int widgetImageId : widgetImageIds) {
            ImageButton widgetView = findViewById(widgetImageId);
            widgetView.setOnClickListener(this);
        }

        // Set colour ids
        colourIds = new int[numberOfColours];
        colourIds[0] = R.id.colour1;
        colourIds[1] = R.id.colour2;
        colourIds[2] = R.id.colour3;
        colourIds[3] = R.id.colour4;
        colourIds[4] = R.id.colour5;
        colourIds[5] = R.id.colour6;
        colourIds[6] = R.id.colour7;
        colourIds[7] = R.id.colour8;
        colourIds[8] = R.id.colour9;
        colourIds[9] = R.id.colour10;
        colourIds[10] = R.id.colour11;
        colourIds[11] = R.id.colour12;
        colourIds[12] = R.id.colour13;
        colourIds[13] = R.id.colour14;
        colourIds[14] = R.id.colour15;
        colourIds[15] = R.id.colour16;
        colourIds[16] = R.id.colour17;
        colourIds[17] = R.id.colour18;
        colourIds[18] = R.id.colour19;
        colourIds[19] = R.id.colour20;
        colourIds[20] = R.id.colour21;
        colourIds[21] = R.id.colour22;
        colourIds[22] = R.id.colour23;
        colourIds[23] = R.id.colour24;

        // Add on click for each colour
        for (int colourId : colourIds) {
            ImageButton colourView = findViewById(colourId);
            colourView.setOnClickListener(this);
        }

        // Download, share, rate and unlock functions
        ImageButton downloadView = findViewById(R.id.downloadButton);
        downloadView.setOnClickListener(this);
        ImageButton shareView = findViewById(R.id.shareButton);
        shareView.setOnClickListener(this);
        ImageButton rateView = findViewById(R.id.rateButton);
        rateView.setOnClickListener(this);
        ImageButton unlockView = findViewById(R.id.unlockButton);
        unlockView.setOnClickListener(this);

        // Setup the seek bar and padding
        setupTransBar();
        setupPosBar();
    }

    /**
     * Insets the frame on all sides by 10% of half its shorter side, the same formula the position
     * bar applies at progress 10. Example: a 601x900 frame gives ceil(300.5 * 0.1) = ceil(30.05) =
     * 31 px per edge. It reads the size from the frame's last layout pass.
     */
    public void setPadding() {

        // Set upper padding values
        int pad, frameWidth = frameImage.getWidth();
        int frameHeight = frameImage.getHeight();
        // Both branches use the same factor and differ only in which dimension they take. The
        // result is always half the shorter side times 0.1, so the inset is equal on all four
        // sides.
        if (frameWidth <= frameHeight) {
            float posValue = 0.1f;
            pad = (int) Math.ceil(frameWidth / 2.0F * posValue);
        } else {
            float posValue = 0.1f;
            pad = (int) Math.ceil(frameHeight / 2.0F * posValue);
        }
        frameImage.setPadding(pad, pad, pad, pad);
    }

    /**
     * Turns bar progress into a fraction of half the frame's shorter side by dividing it by 100.
     * Progress 0 removes the padding. Progress 25 on a 400x700 frame gives ceil(200 * 0.25) = 50
     * px per edge, and progress 100 gives half the short side, leaving no content room in that
     * direction.
     */
    public void setupPosBar() {
        posBar = findViewById(R.id.posBar);
        posBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // These values are kept on the listener object, so onStopTrackingTouch can reuse the
            // pad computed by the latest progress change without measuring again.
            int pad, frameWidth, frameHeight;
            float posValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Set upper padding values
                frameWidth = frameImage.getWidth();
                frameHeight = frameImage.getHeight();
                if (frameWidth <= frameHeight) {
                    posValue = (float) progress / 100;
                    pad = (int) Math.ceil(frameWidth / 2.0F * posValue);
                } else {
                    posValue = (float) progress / 100;
                    pad = (int) Math.ceil(frameHeight / 2.0F * posValue);
                }
                frameImage.setPadding(pad, pad, pad, pad);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies again the pad from the most recent progress change once the finger
                // lifts.
                frameImage.setPadding(pad, pad, pad, pad);
            }
        });
    }

    /**
     * Turns bar progress into frame opacity with alpha = (100 - progress) / 100. Progress 0 keeps
     * the frame fully opaque, progress 30 gives alpha 0.7, and progress 100 makes it fully
     * transparent.
     */
    public void setupTransBar() {

        // Setup seekbar
        transBar = findViewById(R.id.transBar);
        transBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            float transValue;
            int value;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast to float comes before the division. Without it, integer division would
                // give only 0 or 1 and make the frame either opaque or invisible.
                transValue = (float) (100 - progress) / 100;
                value = progress;
                frameImage.setAlpha(transValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies again the alpha from the last progress change when the touch ends.
                frameImage.setAlpha(transValue);
            }
        });
    }

    /**
     * Fits a newly cropped photo to the canvas. The method loads the URI into backgroundImage,
     * then decodes the same URI again through MediaStore only to learn its pixel size, and
     * compares height-to-width ratios to choose which side of the view matches the canvas. If
     * decoding fails, the photo is still shown but the layout params and frame padding stay as
     * they were.
     */
    public void setupSize() {
        RelativeLayout canvasRel = findViewById(R.id.canvasRel);
        backgroundImage.setImageURI(imageUri);
        // Makes the frame overlay visible once a photo is behind it.
        frameImage.setVisibility(View.VISIBLE);

        // Initialise new bitmap
        Bitmap mBitmap = null;
        try {
            mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            // With no readable image there is no size to fit to the canvas.
            return;
        }
        // Both ratios are height over width, as floats. Example: a 1000x2000 photo has ratio 2.0
        // and a 1080x1200 canvas has about 1.11, so the photo counts as slender.
        float imageRat = (float) mBitmap.getHeight() / mBitmap.getWidth();
        float canvasRat = (float) canvasRel.getHeight() / canvasRel.getWidth();
        // A photo that is relatively taller than the canvas fills its height and wraps its width.
        // Otherwise, including equal ratios, it fills the width and wraps the height. The view is
        // stretched along the side where the photo is relatively longer.
        if (imageRat > canvasRat) {
            Toast.makeText(this, "Slender", Toast.LENGTH_LONG).show();
            backgroundImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            backgroundImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            Toast.makeText(this, "Wide", Toast.LENGTH_LONG).show();
            backgroundImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            backgroundImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Resets the frame inset to the default 10% factor, whatever value the position bar holds.
        setPadding();
    }

    // Defines layout and tabs
    public void setupTabs(int tab) {

        // Frames tab
        if (tab == 1) {

            // Sets view dependencies
            widgetScroll.setVisibility(View.VISIBLE);
            colourScroll.setVisibility(View.INVISIBLE);
            transRel.setVisibility(View.INVISIBLE);
            posRel.setVisibility(View.INVISIBLE);

            frameButton.setBackgroundResource(R.drawable.buttonb);
            frameButton.setTextColor(getResources().getColor(R.color.colorText));

            colourButton.setBackgroundResource(R.color.colorPrimDark);
            colourButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            transButton.setBackgroundResource(R.color.colorPrimDark);
            transButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            posButton.setBackgroundResource(R.color.colorPrimDark);
            posButton.setTextColor(getResources().getColor(R.color.colorTextDim));
        }

        // Colour tab
        else if (tab == 2) {

            // Sets view dependencies
            widgetScroll.setVisibility(View.INVISIBLE);
            colourScroll.setVisibility(View.VISIBLE);
            transRel.setVisibility(View.INVISIBLE);
            posRel.setVisibility(View.INVISIBLE);

            frameButton.setBackgroundResource(R.color.colorPrimDark);
            frameButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            colourButton.setBackgroundResource(R.drawable.buttonb);
            colourButton.setTextColor(getResources().getColor(R.color.colorText));

            transButton.setBackgroundResource(R.color.colorPrimDark);
            transButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            posButton.setBackgroundResource(R.color.colorPrimDark);
            posButton.setTextColor(getResources().getColor(R.color.colorTextDim));
        }

        // Transparency tab
        else if (tab == 3) {

            // Sets view dependencies
            widgetScroll.setVisibility(View.INVISIBLE);
            colourScroll.setVisibility(View.INVISIBLE);
            transRel.setVisibility(View.VISIBLE);
            posRel.setVisibility(View.INVISIBLE);

            frameButton.setBackgroundResource(R.color.colorPrimDark);
            frameButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            colourButton.setBackgroundResource(R.color.colorPrimDark);
            colourButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            transButton.setBackgroundResource(R.drawable.buttonb);
            transButton.setTextColor(getResources().getColor(R.color.colorText));

            posButton.setBackgroundResource(R.color.colorPrimDark);
            posButton.setTextColor(getResources().getColor(R.color.colorTextDim));
        }

        // More tab
        else if (tab == 4) {
            // The More tab opens a separate screen with a fade instead of switching panels.
            // overridePendingTransition has to follow startActivity to apply to that transition.
            Intent moreIntent = new Intent(Activity_FontHome.this, Activity_More.class);
            startActivity(moreIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // Position tab
        else if (tab == 5) {

            // Sets view dependencies
            widgetScroll.setVisibility(View.INVISIBLE);
            colourScroll.setVisibility(View.INVISIBLE);
            transRel.setVisibility(View.INVISIBLE);
            posRel.setVisibility(View.VISIBLE);

            frameButton.setBackgroundResource(R.color.colorPrimDark);
            frameButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            colourButton.setBackgroundResource(R.color.colorPrimDark);
            colourButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            transButton.setBackgroundResource(R.color.colorPrimDark);
            transButton.setTextColor(getResources().getColor(R.color.colorTextDim));

            posButton.setBackgroundResource(R.drawable.buttonb);
            posButton.setTextColor(getResources().getColor(R.color.colorText));
        }
    }

    // On click function
    @Override
    public void onClick(View view) {
        // The switch dispatches on the tapped view's id. Tab buttons call setupTabs, thumbnails
        // and swatches change frameImage, and the remaining cases launch other activities or write
        // files.
        switch (view.getId()) {

            // Frame Image
            case R.id.frameImage:
                // Picks any image type through ACTION_GET_CONTENT. The result arrives in
                // onActivityResult under GALLERY_REQUEST, which starts the cropper.
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, GALLERY_REQUEST);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            // Frame button
            case R.id.frameButton:
                setupTabs(1);
                break;

            // Colour button
            case R.id.colourButton:
                setupTabs(2);
                break;

            // Transparency button
            case R.id.transButton:
                setupTabs(3);
                break;

            // More button
            case R.id.moreButton:
                setupTabs(4);
                break;

            // Pos Button
            case R.id.posButton:
                setupTabs(5);
                break;

            // Background image
            case R.id.backgroundImage:
                // Same gallery request as the frame tap, with the same request code, so both paths
                // end the same way.
                Intent galleryTwoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryTwoIntent.setType("image/*");
                startActivityForResult(galleryTwoIntent, GALLERY_REQUEST);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            // Download button
            case R.id.downloadButton:
                // Takes a snapshot of the whole photoRel container, so the saved picture includes
                // the background photo and the frame with its current artwork, tint, alpha and
                // padding. The bitmap is created while the drawing cache is on, and the cache is
                // switched off right after.
                View contentSave = findViewById(R.id.photoRel);
                contentSave.setDrawingCacheEnabled(true);
                Bitmap bitmapSave = Bitmap.createBitmap(contentSave.getDrawingCache());
                contentSave.setDrawingCacheEnabled(false);
                // Writes two files. The first is a PNG in app-private storage under a fixed name,
                // overwritten on each save. The second is a timestamped JPEG in the external
                // PhotoFrame folder. Only the second step tells the user whether it worked.
                saveImageToInternalStorage(bitmapSave);
                saveTempBitmap(bitmapSave);
                break;

            // Share button
            case R.id.shareButton:
                View content = findViewById(R.id.photoRel);
                content.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());
                content.setDrawingCacheEnabled(false);

                try {
                    // Writes the snapshot to images/image.png under the cache directory, replacing
                    // the previous share image. Any exception while opening or writing ends the
                    // click before a share is attempted.
                    File cachePath = new File(this.getCacheDir(), "images");
                    cachePath.mkdirs();
                    FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Rebuilds the path written above. Both places must name the same folder and file,
                // or the URI would point at a different file.
                File imagePath = new File(this.getCacheDir(), "images");
                File newFile = new File(imagePath, "image.png");
                // The authority string must match the FileProvider declared for this app.
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // that provider exposes.
                Uri contentUri = FileProvider.getUriForFile(this, "valsavo.photoframe.fileprovider", newFile);

                if (contentUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Lets the receiving app read the content URI for the duration of the share.
                    // Without this grant it could not open the file.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The MIME type comes from the provider, which reports it from the .png file
                    // name.
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;

            // Rate
            case R.id.rateButton:
                // Opens the listing with the store app's market scheme first. If no activity can
                // handle it, startActivity throws and the catch opens the listing's web page
                // instead. The fade is applied in both cases.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=valsavo.photoframe"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=valsavo.photoframe")));
                }
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            // Unlock
            case R.id.unlockButton:
                // Uses the same store-app-first, web-page-fallback pattern as the rate button.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=valsavo.goodvibespro"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=valsavo.goodvibes")));
                }
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            // Widget Image
            case R.id.widgetImage1:
                frameImage.setImageResource(widgetImageRes[0]);
                break;
            case R.id.widgetImage2:
                frameImage.setImageResource(widgetImageRes[1]);
                break;
            case R.id.widgetImage3:
                frameImage.setImageResource(widgetImageRes[2]);
                break;
            case R.id.widgetImage4:
                frameImage.setImageResource(widgetImageRes[3]);
                break;
            case R.id.widgetImage5:
                frameImage.setImageResource(widgetImageRes[4]);
                break;
            case R.id.widgetImage6:
                frameImage.setImageResource(widgetImageRes[5]);
                break;
            case R.id.widgetImage7:
                frameImage.setImageResource(widgetImageRes[6]);
                break;
            case R.id.widgetImage8:
                frameImage.setImageResource(widgetImageRes[7]);
                break;
            case R.id.widgetImage9:
                frameImage.setImageResource(widgetImageRes[8]);
                break;
            case R.id.widgetImage10:
                frameImage.setImageResource(widgetImageRes[9]);
                break;
            case R.id.widgetImage11:
                frameImage.setImageResource(widgetImageRes[10]);
                break;
            case R.id.widgetImage12:
                frameImage.setImageResource(widgetImageRes[11]);
                break;
            case R.id.widgetImage13:
                frameImage.setImageResource(widgetImageRes[12]);
                break;
            case R.id.widgetImage14:
                frameImage.setImageResource(widgetImageRes[13]);
                break;
            case R.id.widgetImage15:
                frameImage.setImageResource(widgetImageRes[14]);
                break;
            case R.id.widgetImage16:
                frameImage.setImageResource(widgetImageRes[15]);
                break;
            case R.id.widgetImage17:
                frameImage.setImageResource(widgetImageRes[16]);
                break;
            case R.id.widgetImage18:
                frameImage.setImageResource(widgetImageRes[17]);
                break;
            case R.id.widgetImage19:
                frameImage.setImageResource(widgetImageRes[18]);
                break;
            case R.id.widgetImage20:
                frameImage.setImageResource(widgetImageRes[19]);
                break;
            case R.id.widgetImage21:
                frameImage.setImageResource(widgetImageRes[20]);
                break;
            case R.id.widgetImage22:
                frameImage.setImageResource(widgetImageRes[21]);
                break;
            case R.id.widgetImage23:
                frameImage.setImageResource(widgetImageRes[22]);
                break;

            // Colour Image
            case R.id.colour1:
                frameImage.setColorFilter(getResources().getColor(R.color.color0));
                refreshColour(0);
                break;
            case R.id.colour2:
                frameImage.setColorFilter(getResources().getColor(R.color.color1));
                refreshColour(1);
                break;
            case R.id.colour3:
                frameImage.setColorFilter(getResources().getColor(R.color.color2));
                refreshColour(2);
                break;
            case R.id.colour4:
                frameImage.setColorFilter(getResources().getColor(R.color.color3));
                refreshColour(3);
                break;
            case R.id.colour5:
                frameImage.setColorFilter(getResources().getColor(R.color.color4));
                refreshColour(4);
                break;
            case R.id.colour6:
                frameImage.setColorFilter(getResources().getColor(R.color.color5));
                refreshColour(5);
                break;
            case R.id.colour7:
                frameImage.setColorFilter(getResources().getColor(R.color.color6));
                refreshColour(6);
                break;
            case R.id.colour8:
                frameImage.setColorFilter(getResources().getColor(R.color.color7));
                refreshColour(7);
                break;
            case R.id.colour9:
                frameImage.setColorFilter(getResources().getColor(R.color.color8));
                refreshColour(8);
                break;
            case R.id.colour10:
                frameImage.setColorFilter(getResources().getColor(R.color.color9));
                refreshColour(9);
                break;
            case R.id.colour11:
                frameImage.setColorFilter(getResources().getColor(R.color.color10));
                refreshColour(10);
                break;
            case R.id.colour12:
                frameImage.setColorFilter(getResources().getColor(R.color.color11));
                refreshColour(11);
                break;
            case R.id.colour13:
                frameImage.setColorFilter(getResources().getColor(R.color.color12));
                refreshColour(12);
                break;
            case R.id.colour14:
                frameImage.setColorFilter(getResources().getColor(R.color.color13));
                refreshColour(13);
                break;
            case R.id.colour15:
                frameImage.setColorFilter(getResources().getColor(R.color.color14));
                refreshColour(14);
                break;
            case R.id.colour16:
                frameImage.setColorFilter(getResources().getColor(R.color.color15));
                refreshColour(15);
                break;
            case R.id.colour17:
                frameImage.setColorFilter(getResources().getColor(R.color.color16));
                refreshColour(16);
                break;
            case R.id.colour18:
                frameImage.setColorFilter(getResources().getColor(R.color.color17));
                refreshColour(17);
                break;
            case R.id.colour19:
                frameImage.setColorFilter(getResources().getColor(R.color.color18));
                refreshColour(18);
                break;
            case R.id.colour20:
                frameImage.setColorFilter(getResources().getColor(R.color.color19));
                refreshColour(19);
                break;
            case R.id.colour21:
                frameImage.setColorFilter(getResources().getColor(R.color.color20));
                refreshColour(20);
                break;
            case R.id.colour22:
                frameImage.setColorFilter(getResources().getColor(R.color.color21));
                refreshColour(21);
                break;
            case R.id.colour23:
                frameImage.setColorFilter(getResources().getColor(R.color.color22));
                refreshColour(22);
                break;
            case R.id.colour24:
                frameImage.setColorFilter(getResources().getColor(R.color.color23));
                refreshColour(23);
                break;
        }
    }

    // Set intent result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves imageUri and the background unchanged, because the
        // intent data is read only on RESULT_OK.
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            imageUri = data.getData();
            // The cropper opens with guidelines on and counter-rotation allowed. start(this) sends
            // its result back to this same method.
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAllowCounterRotation(true).start(this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked. Only a successful crop
            // replaces imageUri and refits the background through setupSize.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                setupSize();
            }
        }
        // The fade transition is requested after every result, whatever its request or result
        // code.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Create random alphabetical strings
    private static String getRandomString(int sizeOfRandomString) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    // Get File Extension
    public String getFileExtension(Uri uri) {
        ContentResolver cR = this.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    // Save image to internal storage
    public boolean saveImageToInternalStorage(Bitmap image) {
        boolean saved = false;
        try {
            FileOutputStream fos = this.openFileOutput("desiredFilename.png", Context.MODE_PRIVATE);
            // Writing the bitmap to the output stream
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            saved = true;
        } catch (Exception e) {
            Log.e("saveToInternalStorage()", e.getMessage());
        }
        return saved;
    }

    // Save bitmap
    public void saveTempBitmap(Bitmap bitmap) {
        if (isExternalStorageWritable()) {
            saveImage(bitmap);
        } else {
            Toast.makeText(this, "Please enable storage permission for this application", Toast.LENGTH_LONG).show();
        }
    }

    // Generic save image function
    private void saveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/PhotoFrame");
        myDir.mkdirs();
        // The name has one-second resolution (yyyyMMdd_HHmmss). Two saves in the same second share
        // a name, which is why an existing file with that name is deleted before writing.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = "PhotoFrame" + timeStamp + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Toast.makeText(this, "Complete, " + fname, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please enable storage permission for this application", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts as writable. A read-only mount, removed media or
     * any other state returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // Store type image data
    private void storeTypeImage(String myData) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.openFileOutput("typeimage.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(myData);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.v("Fragment_Widget", e.toString());
        }
    }

    // Refreshes selected view
    public void refreshColour(int currentColour) {

        // The loop bound is numberOfColours, so colourIds must hold at least that many entries or
        // the lookup overruns the array.
        for (int i = 0; i < numberOfColours; i ++) {
            if (i == currentColour) {
                ((ImageButton) findViewById(colourIds[i])).setImageResource(R.drawable.check);
            } else {
                ((ImageButton) findViewById(colourIds[i])).setImageResource(0);
            }
        }

        switch (currentColour) {
            case 0:
                frameImage.setColorFilter(getResources().getColor(R.color.color0));
                break;
            case 1:
                frameImage.setColorFilter(getResources().getColor(R.color.color1));
                break;
            case 2:
                frameImage.setColorFilter(getResources().getColor(R.color.color2));
                break;
            case 3:
                frameImage.setColorFilter(getResources().getColor(R.color.color3));
                break;
            case 4:
                frameImage.setColorFilter(getResources().getColor(R.color.color4));
                break;
            case 5:
                frameImage.setColorFilter(getResources().getColor(R.color.color5));
                break;
            case 6:
                frameImage.setColorFilter(getResources().getColor(R.color.color6));
                break;
            case 7:
                frameImage.setColorFilter(getResources().getColor(R.color.color7));
                break;
            case 8:
                frameImage.setColorFilter(getResources().getColor(R.color.color8));
                break;
            case 9:
                frameImage.setColorFilter(getResources().getColor(R.color.color9));
                break;
            case 10:
                frameImage.setColorFilter(getResources().getColor(R.color.color10));
                break;
            case 11:
                frameImage.setColorFilter(getResources().getColor(R.color.color11));
                break;
            case 12:
                frameImage.setColorFilter(getResources().getColor(R.color.color12));
                break;
            case 13:
                frameImage.setColorFilter(getResources().getColor(R.color.color13));
                break;
            case 14:
                frameImage.setColorFilter(getResources().getColor(R.color.color14));
                break;
            case 15:
                frameImage.setColorFilter(getResources().getColor(R.color.color15));
                break;
            case 16:
                frameImage.setColorFilter(getResources().getColor(R.color.color16));
                break;
            case 17:
                frameImage.setColorFilter(getResources().getColor(R.color.color17));
                break;
            case 18:
                frameImage.setColorFilter(getResources().getColor(R.color.color18));
                break;
            case 19:
                frameImage.setColorFilter(getResources().getColor(R.color.color19));
                break;
            case 20:
                frameImage.setColorFilter(getResources().getColor(R.color.color20));
                break;
            case 21:
                frameImage.setColorFilter(getResources().getColor(R.color.color21));
                break;
            case 22:
                frameImage.setColorFilter(getResources().getColor(R.color.color22));
                break;
            case 23:
                frameImage.setColorFilter(getResources().getColor(R.color.color23));
                break;
        }
    }
}
