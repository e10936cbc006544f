/*
 * An Android activity that puts a photo picked from the gallery and then cropped behind a
 * decorative frame overlay, lets the user change that frame, and saves or shares the combined
 * result. Tapping the background or the frame starts a gallery pick. onActivityResult passes the
 * picked URI to the cropping activity, stores the cropped URI in imageUri, and calls setupSize to
 * fit the photo to the canvas and reset the frame inset. The tab buttons switch between panels for
 * choosing a frame drawable, a tint colour, the frame transparency and the frame inset; each
 * panel's control writes straight onto frameImage. Download and share copy the photoRel view into
 * a bitmap. Download writes it to app-private storage and to a folder on external storage; share
 * writes it to the cache directory and sends it through a FileProvider URI.
 */
package valsavo.instaframe;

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
 * Registers itself as the single click listener for every tappable view, so onClick routes each
 * tap by the view's id.
 */
public class Activity_FontHome extends AppCompatActivity implements View.OnClickListener
{
    // Necessary Global Variables ===
    String message;

    private Canvas canvas;
    /**
     * Holds the gallery URI after a pick, then is replaced by the cropped image's URI once
     * cropping succeeds; setupSize reads it, and it stays null until the first pick.
     */
    private Uri imageUri = null;

    public ImageButton widgetImage1, widgetImage2;
    /**
     * widgetImageRes and widgetImageIds are parallel arrays: tapping the button whose id is at
     * widgetImageIds[i] shows widgetImageRes[i] as the frame. Position i in colourIds is the index
     * that refreshColour takes and matches R.color.color{i}.
     */
    public int[] widgetImageRes, widgetImageIds, quoteImageIds, quoteTextIds, colourIds;
    public String[] quotes, fonts;

    public HorizontalScrollView widgetScroll, colourScroll;
    public Button frameButton, colourButton, transButton, textButton, unlockButton, posButton;
    public ImageButton shareButton, downloadButton, refreshButton, moreButton;
    public ImageView backgroundImage;
    public ImageButton frameImage;
    public LinearLayout quoteScroll;
    public Bitmap drawable;
    public Typeface typeFace;
    public RelativeLayout backgroundHolder, transRel, posRel;
    public TextView textSample, appTitle;

    /**
     * Pool of 26 lowercase letters that getRandomString draws each character from.
     */
    private static final String ALLOWED_CHARACTERS ="qwertyuiopasdfghjklzxcvbnm";
    /**
     * Request code for the gallery pick, which lets onActivityResult tell that result apart from
     * the crop result.
     */
    private static final int GALLERY_REQUEST = 1;

    static int numberOfFonts = 57;
    /**
     * numberOfColours sizes colourIds and bounds the loop in refreshColour, so it must equal the
     * number of colour swatches filled in below.
     */
    static int numberOfColours = 24;
    /**
     * Sizes both widget arrays; to add a frame, raise this count, add entries to both arrays and
     * add a matching case in onClick, or an index will fall out of range or a slot will stay 0.
     */
    static int numberOfImages = 23;

    private SeekBar transBar, posBar;


    /**
     * Inflates the layout, looks up the views, registers this activity as the click listener on
     * each tappable view, fills the resource and id tables, and finally wires the two seek bars.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonthome);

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
        // Opens on the frame tab; this call needs the four panels and the tab buttons that
        // setupTabs touches, so it has to come after all of them are assigned above.
        setupTabs(1);

        backgroundImage = findViewById(R.id.backgroundImage);
        backgroundImage.setOnClickListener(this);
        frameImage = findViewById(R.id.frameImage);
        // The frame overlay sits on top of the photo, so it also opens the gallery when tapped;
        // otherwise it would block taps meant for the background.
        frameImage.setOnClickListener(this);

        backgroundHolder = findViewById(R.id.backgroundHolder);

        // Prepare Image Resources
        widgetImageRes = new int[numberOfImages];
        // The order here decides which drawable each widget button shows: index i pairs with
        // widgetImageIds[i] and with the case for widgetImage{i+1} in onClick.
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

        // Images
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
        // findViewById returns null for an id that is missing from the inflated layout, so each id
        // in this table must exist in activity_fonthome or setOnClickListener will throw.
        for (int widgetImageId : widgetImageIds)
        {
            ImageButton widgetView = findViewById(widgetImageId);
            widgetView.setOnClickListener(this);
        }

        // PREPARE COLOURS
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
        // Same rule as for the widget buttons: each colour id must be present in the layout.
        for (int colourId : colourIds)
        {
            ImageButton colourView = findViewById(colourId);
            colourView.setOnClickListener(this);
        }

        // These four buttons are registered through local lookups only; onClick tells them apart
        // by id.
        ImageButton downloadView = findViewById(R.id.downloadButton);
        downloadView.setOnClickListener(this);

        ImageButton shareView = findViewById(R.id.shareButton);
        shareView.setOnClickListener(this);

        ImageButton rateView = findViewById(R.id.rateButton);
        rateView.setOnClickListener(this);

        ImageButton unlockView = findViewById(R.id.unlockButton);
        unlockView.setOnClickListener(this);

        // The seek bars are wired last; their listeners read frameImage, which was assigned above.
        setupTransBar();
        setupPosBar();
    }


    /**
     * Resets the frame inset to 10% of half the shorter side of frameImage. For a 600x800 view the
     * shorter side is 600, half is 300, and 300 * 0.1 = 30, so 30 px of padding goes on every
     * side. Before layout, both sizes are 0 and the padding becomes 0.
     */
    public void setPadding()
    {
        int frameWidth, frameHeight, pad;
        frameWidth = frameImage.getWidth();
        frameHeight = frameImage.getHeight();
        // Basing the value on the shorter side keeps equal padding on all four sides from using up
        // that side first; this is the same formula the pos bar uses at a progress of 10.
        if (frameWidth <= frameHeight)
        {
            float posValue = 0.1f;
            pad = (int) Math.ceil((frameWidth/2.0f) * posValue);
        }
        else
        {
            float posValue = 0.1f;
            pad = (int) Math.ceil((frameHeight/2.0f) * posValue);
        }
        frameImage.setPadding(pad,pad,pad,pad);
    }


    /**
     * Sets the frame inset from the pos bar. The fields in the anonymous listener keep the last
     * padding between callbacks, so onStopTrackingTouch can apply it again.
     */
    public void setupPosBar()
    {
        posBar = findViewById(R.id.posBar);
        posBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            int frameWidth, frameHeight, pad;
            float posValue;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The size is read on every change because setupSize can resize the layout after a
                // new photo arrives.
                frameWidth = frameImage.getWidth();
                frameHeight = frameImage.getHeight();
                if (frameWidth <= frameHeight)
                {
                    // Progress becomes a fraction of half the shorter side. On a 500x700 view,
                    // progress 40 gives 0.4 * 250 = 100 px per side. At progress 100, the padding
                    // on the shorter axis adds up to the full side, leaving no room for the
                    // drawable.
                    posValue = (float) progress / 100;
                    pad = (int) Math.ceil((frameWidth/2.0f) * posValue);
                }
                else
                {
                    posValue = (float) progress / 100;
                    pad = (int) Math.ceil((frameHeight/2.0f) * posValue);
                }
                frameImage.setPadding(pad,pad,pad,pad);
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Applies the last computed padding again when the drag ends; it is the same value
                // as from the most recent onProgressChanged.
                frameImage.setPadding(pad,pad,pad,pad);
            }
        });
    }


    /**
     * Maps the trans bar to frame opacity in reverse, so a higher progress makes the frame more
     * transparent.
     */
    public void setupTransBar()
    {
        transBar = findViewById(R.id.transBar);
        transBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            float transValue;
            int value;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress 0 gives alpha 1.0 (fully opaque), 25 gives 0.75, and 100 gives 0.0
                // (invisible). The cast to float comes before the division, so the result is not
                // truncated to 0 or 1.
                transValue = (float) (100-progress) / 100;
                value = progress;

                frameImage.setAlpha(transValue);
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
                frameImage.setAlpha(transValue);
            }
        });
    }


    /**
     * Runs after a successful crop. It shows the cropped image, decodes it to read its pixel size,
     * and picks whether the background fills the canvas height or width by comparing
     * height-to-width ratios. It then resets the frame inset.
     */
    public void setupSize()
    {
        RelativeLayout canvasRel = findViewById(R.id.canvasRel);

        backgroundImage.setImageURI(imageUri);
        // The frame overlay is made visible as soon as a photo is set.
        frameImage.setVisibility(View.VISIBLE);
        Bitmap mBitmap = null;
        try {
            // The bitmap is decoded in full only to read its dimensions; if this fails, the method
            // returns early with the image already shown but the layout params left as they were.
            mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            // With no readable image there is no size to fit to the canvas.
            return;
        }
        int imageHeight = mBitmap.getHeight();
        int imageWidth = mBitmap.getWidth();
        // Casting before dividing keeps the fractional ratio; for example, a 1000 wide by 2000
        // tall image gives 2.0.
        float imageRat = (float) imageHeight/imageWidth;


        int canHeight = canvasRel.getHeight();
        int canWidth = canvasRel.getWidth();
        // If canvasRel has not been laid out yet, a zero width makes this ratio Infinity or NaN;
        // both make the comparison below false, so the "Wide" branch runs.
        float canvasRat = (float) canHeight/canWidth;

        // Example: an image ratio of 2.0 against a 1080x1350 canvas (ratio 1.25) counts as
        // slender, so height fills the parent and width wraps. A 1600x900 image (ratio 0.5625)
        // counts as wide, so width fills the parent.
        if (imageRat > canvasRat)
        {
            Toast.makeText(this,"Slender",Toast.LENGTH_LONG).show();
            // The existing layout params object is changed in place; its new values take effect on
            // the next layout pass, which setImageURI above already requested.
            backgroundImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            backgroundImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            Toast.makeText(this,"Wide",Toast.LENGTH_LONG).show();
            backgroundImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            backgroundImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // A new photo can change frameImage's size, so the inset is recomputed from the current
        // dimensions.
        setPadding();

    }


    /**
     * Shows the panel for a tab number and highlights its button. The highlighted button gets the
     * buttonb drawable and colorText; the others get colorPrimDark and colorTextDim. Tab numbers
     * are 1 for frames, 2 for colours, 3 for transparency, 4 to open Activity_More, and 5 for
     * position. Any other number does nothing.
     */
    public void setupTabs(int tab)
    {
        if (tab==1)
        {
            // Panels are made INVISIBLE rather than GONE, so they keep their layout space and the
            // area below does not shift when tabs change.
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
        else if (tab==2)
        {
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
        else if (tab==3)
        {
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
        else if (tab==4)
        {
            // Tab 4 only starts the other screen; the current panel and highlight stay as they
            // were, so coming back shows the previous tab.
            Intent moreIntent = new Intent(this, Activity_More.class);
            startActivity(moreIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        else if (tab==5)
        {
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





    /**
     * Dispatches every tap by view id. Tab buttons go to setupTabs; image taps start a pick;
     * download and share export photoRel; rate and unlock open store pages; widget buttons change
     * the frame drawable; colour swatches tint the frame.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // The background and the frame start the same pick with the same request code, so
            // onActivityResult handles both taps the same way.
            case R.id.backgroundImage:
            {
                Intent galleryTwoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryTwoIntent.setType("image/*");
                startActivityForResult(galleryTwoIntent, GALLERY_REQUEST);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case R.id.posButton:
            {
                setupTabs(5);
                break;
            }
            case R.id.frameButton:
            {
                setupTabs(1);
                break;
            }
            case R.id.colourButton:
            {
                setupTabs(2);
                break;
            }
            case R.id.transButton:
            {
                setupTabs(3);
                break;
            }
            case R.id.moreButton:
            {
                setupTabs(4);
                break;
            }


            // PICK AN IMAGE FROM THE GALLERY
            case R.id.frameImage:
            {
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, GALLERY_REQUEST);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }







            // Turns on the drawing cache so getDrawingCache renders photoRel (photo plus frame).
            // createBitmap copies that render before the cache is turned off again, because
            // turning it off releases the cached bitmap.
            case R.id.downloadButton:
            {
                View content = findViewById(R.id.photoRel);
                content.setDrawingCacheEnabled(true);

                Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());

                content.setDrawingCacheEnabled(false);
                // The same capture is saved twice: as a PNG in app-private storage and as a
                // timestamped JPEG in a shared folder when external storage is mounted.
                saveImageToInternalStorage(bitmap);
                saveTempBitmap(bitmap);
                break;
            }
            // Captures photoRel in the same way as download, writes it to a PNG in the cache
            // directory, and offers it to other apps through a chooser.
            case R.id.shareButton:
            {
                View content = findViewById(R.id.photoRel);
                content.setDrawingCacheEnabled(true);

                Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());

                content.setDrawingCacheEnabled(false);

                try
                {
                    File cachePath = new File(getCacheDir(), "images");
                    cachePath.mkdirs(); // don't forget to make the directory
                    FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    // If the file cannot be written, the method returns from onClick and no share
                    // intent is sent.
                    return;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                }

                File imagePath = new File(getCacheDir(), "images");
                File newFile = new File(imagePath, "image.png");
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority is declared and its path configuration covers the cache images folder.
                Uri contentUri = FileProvider.getUriForFile(this, "valsavo.instaframe.fileprovider", newFile);

                if (contentUri != null)
                {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The read grant lets the receiving app open the content URI without any
                    // storage permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // For a FileProvider URI the type is derived from the file extension, so the
                    // ".png" name decides the MIME type sent.
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                }
                break;
            }
            // The first intent targets the store app's URI scheme. If no app handles it,
            // startActivity throws ActivityNotFoundException, which the catch turns into a
            // fallback that opens the web listing in a browser.
            case R.id.rateButton:
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=valsavo.instaframe"));
                    startActivity(intent);

                }
                catch (Exception e)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=valsavo.instaframe"));
                    startActivity(intent);

                }
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            }
            // Same store-then-web fallback as the rate button, but for another listing.
            case R.id.unlockButton:
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=valsavo.goodvibespro"));
                    startActivity(intent);

                }
                catch (Exception e)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=valsavo.goodvibes"));
                    startActivity(intent);

                }
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            }



            // Each widget case N shows widgetImageRes[N-1]; changing the frame drawable keeps the
            // current tint, alpha and padding, since those are set on the view and not on the
            // drawable.
            case R.id.widgetImage1:
            {
                frameImage.setImageResource(widgetImageRes[0]);
                break;
            }
            case R.id.widgetImage2:
            {
                frameImage.setImageResource(widgetImageRes[1]);
                break;
            }
            case R.id.widgetImage3:
            {
                frameImage.setImageResource(widgetImageRes[2]);
                break;
            }
            case R.id.widgetImage4:
            {
                frameImage.setImageResource(widgetImageRes[3]);
                break;
            }
            case R.id.widgetImage5:
            {
                frameImage.setImageResource(widgetImageRes[4]);
                break;
            }
            case R.id.widgetImage6:
            {
                frameImage.setImageResource(widgetImageRes[5]);
                break;
            }
            case R.id.widgetImage7:
            {
                frameImage.setImageResource(widgetImageRes[6]);
                break;
            }
            case R.id.widgetImage8:
            {
                frameImage.setImageResource(widgetImageRes[7]);
                break;
            }
            case R.id.widgetImage9:
            {
                frameImage.setImageResource(widgetImageRes[8]);
                break;
            }
            case R.id.widgetImage10:
            {
                frameImage.setImageResource(widgetImageRes[9]);
                break;
            }
            case R.id.widgetImage11:
            {
                frameImage.setImageResource(widgetImageRes[10]);
                break;
            }
            case R.id.widgetImage12:
            {
                frameImage.setImageResource(widgetImageRes[11]);
                break;
            }
            case R.id.widgetImage13:
            {
                frameImage.setImageResource(widgetImageRes[12]);
                break;
            }
            case R.id.widgetImage14:
            {
                frameImage.setImageResource(widgetImageRes[13]);
                break;
            }
            case R.id.widgetImage15:
            {
                frameImage.setImageResource(widgetImageRes[14]);
                break;
            }
            case R.id.widgetImage16:
            {
                frameImage.setImageResource(widgetImageRes[15]);
                break;
            }
            case R.id.widgetImage17:
            {
                frameImage.setImageResource(widgetImageRes[16]);
                break;
            }
            case R.id.widgetImage18:
            {
                frameImage.setImageResource(widgetImageRes[17]);
                break;
            }
            case R.id.widgetImage19:
            {
                frameImage.setImageResource(widgetImageRes[18]);
                break;
            }
            case R.id.widgetImage20:
            {
                frameImage.setImageResource(widgetImageRes[19]);
                break;
            }
            case R.id.widgetImage21:
            {
                frameImage.setImageResource(widgetImageRes[20]);
                break;
            }
            case R.id.widgetImage22:
            {
                frameImage.setImageResource(widgetImageRes[21]);
                break;
            }
            case R.id.widgetImage23:
            {
                frameImage.setImageResource(widgetImageRes[22]);
                break;
            }
            // Each colour case N tints with colorN-1 and passes N-1 to refreshColour, which moves
            // the check mark and applies the same filter again.
            case R.id.colour1:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color0));
                refreshColour(0);
                break;
            }
            case R.id.colour2:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color1));
                refreshColour(1);
                break;
            }
            case R.id.colour3:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color2));
                refreshColour(2);
                break;
            }
            case R.id.colour4:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color3));
                refreshColour(3);
                break;
            }
            case R.id.colour5:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color4));
                refreshColour(4);
                break;
            }
            case R.id.colour6:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color5));
                refreshColour(5);
                break;
            }
            case R.id.colour7:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color6));
                refreshColour(6);
                break;
            }
            case R.id.colour8:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color7));
                refreshColour(7);
                break;
            }
            case R.id.colour9:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color8));
                refreshColour(8);
                break;
            }
            case R.id.colour10:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color9));
                refreshColour(9);
                break;
            }
            case R.id.colour11:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color10));
                refreshColour(10);
                break;
            }
            case R.id.colour12:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color11));
                refreshColour(11);
                break;
            }
            case R.id.colour13:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color12));
                refreshColour(12);
                break;
            }
            case R.id.colour14:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color13));
                refreshColour(13);
                break;
            }
            case R.id.colour15:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color14));
                refreshColour(14);
                break;
            }
            case R.id.colour16:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color15));
                refreshColour(15);
                break;
            }
            case R.id.colour17:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color16));
                refreshColour(16);
                break;
            }
            case R.id.colour18:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color17));
                refreshColour(17);
                break;
            }
            case R.id.colour19:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color18));
                refreshColour(18);
                break;
            }
            case R.id.colour20:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color19));
                refreshColour(19);
                break;
            }
            case R.id.colour21:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color20));
                refreshColour(20);
                break;
            }
            case R.id.colour22:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color21));
                refreshColour(21);
                break;
            }
            case R.id.colour23:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color22));
                refreshColour(22);
                break;
            }
            case R.id.colour24:
            {
                frameImage.setColorFilter(getResources().getColor(R.color.color23));
                refreshColour(23);
                break;
            }
        }
    }


    /**
     * Runs a two-step flow. A gallery result starts the cropping activity on the picked URI, and a
     * successful crop result stores the cropped URI and lays out the photo. A cancelled pick or
     * crop leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALLERY_REQUEST)
        {
            // data is read only on RESULT_OK; when the pick is cancelled the intent can be null.
            if (resultCode == RESULT_OK)
            {
                // imageUri briefly holds the uncropped gallery URI; if the crop is then cancelled
                // it keeps that value, but setupSize is not called.
                imageUri = data.getData();
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAllowCounterRotation(true)
                        .start(this);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                imageUri = result.getUri();
                setupSize();
            }
        }

        // The fade transition runs after every result, including request codes that neither branch
        // above handles.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Builds a string of the given length by picking each character uniformly from the 26 letters
     * in ALLOWED_CHARACTERS. A length of 0 gives an empty string, and a negative length makes the
     * StringBuilder constructor throw. A new Random is seeded on each call, and its output is not
     * cryptographically strong.
     */
    private static String getRandomString(final int sizeOfRandomString)
    {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * Asks the content resolver for the URI's MIME type and maps it to an extension, for example
     * "image/jpeg" to "jpg". It yields null when the resolver reports no type or the map does not
     * know it.
     */
    public String getFileExtension(Uri uri)
    {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    /**
     * Writes the bitmap as a PNG to a fixed-name private file, replacing any earlier one, and
     * returns whether it succeeded. The quality value 100 has no effect for PNG, which is
     * lossless.
     */
    public boolean saveImageToInternalStorage(Bitmap image)
    {

        try
        {
            FileOutputStream fos = openFileOutput("desiredFilename.png", Context.MODE_PRIVATE);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return true;
        }
        catch (Exception e)
        {
            // Log.e needs a non-null message string; this logs the exception's message under the
            // method's name as the tag.
            Log.e("saveToInternalStorage()", e.getMessage());
            return false;
        }
    }
    /**
     * Saves to shared storage only when the storage is mounted. Being mounted does not mean the
     * app has permission to write, so saveImage shows the same permission toast if the write
     * itself fails.
     */
    public void saveTempBitmap(Bitmap bitmap)
    {
        if (isExternalStorageWritable())
        {
            saveImage(bitmap);
        }
        else
        {
            Toast.makeText(this,"Please enable storage permission for this application",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the bitmap as a JPEG into a PhotoFrame folder at the root of external storage, named
     * "PhotoFrame" plus a yyyyMMdd_HHmmss timestamp plus ".jpg". JPEG has no alpha channel, so any
     * transparent pixels in the capture are flattened.
     */
    private void saveImage(Bitmap finalBitmap)
    {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/PhotoFrame");
        // mkdirs creates any missing parent folders and simply returns false if the folder already
        // exists, so calling it on every save is harmless.
        myDir.mkdirs();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        String fname = "PhotoFrame"+ timeStamp +".jpg";
        File file = new File (myDir, fname);
        // Two saves within the same second produce the same name; the older file is deleted first,
        // so the later capture replaces it.
        if (file.exists ()) file.delete ();
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // On success the toast shows the file name so the user can find the image.
            Toast.makeText(this,"Complete, " + fname,Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this,"Please enable storage permission for this application",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED, meaning mounted with read and write access; states such
     * as MEDIA_MOUNTED_READ_ONLY or removed return false.
     */
    public boolean isExternalStorageWritable()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        return false;
    }


    // ===== TYPE IMAGE =====
    private void storeTypeImage(String myData)
    {
        // MODE_PRIVATE replaces the whole contents of typeimage.txt on each call.
        try
        {
            // The writer uses the platform's default charset, and it is closed only on the success
            // path.
            OutputStreamWriter outputStreamWriter =
                    new OutputStreamWriter(openFileOutput("typeimage.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(myData);
            outputStreamWriter.close();
        }
        catch (IOException e)
        {
            // A write failure is only logged, so the caller gets no sign that the data was not
            // stored.
            Log.v("Fragment_Widget", e.toString());
        }
    }


    /**
     * Puts a check mark on the chosen swatch, clears the image from every other swatch, and then
     * tints the frame. An index outside 0 to 23 clears every check mark and matches no case, so
     * the frame keeps its previous tint.
     */
    public void refreshColour(int currentColour)
    {
        for (int i=0;i<numberOfColours;i++)
        {
            if (i==currentColour)
            {
                ImageButton thisColour = findViewById(colourIds[i]);
                thisColour.setImageResource(R.drawable.check);
            }
            else
            {
                ImageButton thisColour = findViewById(colourIds[i]);
                // Resource id 0 removes the swatch's foreground image, so only its background
                // colour remains visible.
                thisColour.setImageResource(0);
            }
        }
        // setColorFilter with a plain colour uses SRC_ATOP mode: opaque pixels of the frame take
        // the colour, and the frame's own alpha is kept, so transparent areas stay clear.
        switch (currentColour)
        {
            case 0: frameImage.setColorFilter(getResources().getColor(R.color.color0)); break;
            case 1: frameImage.setColorFilter(getResources().getColor(R.color.color1)); break;
            case 2: frameImage.setColorFilter(getResources().getColor(R.color.color2)); break;
            case 3: frameImage.setColorFilter(getResources().getColor(R.color.color3)); break;
            case 4: frameImage.setColorFilter(getResources().getColor(R.color.color4)); break;
            case 5: frameImage.setColorFilter(getResources().getColor(R.color.color5)); break;
            case 6: frameImage.setColorFilter(getResources().getColor(R.color.color6)); break;
            case 7: frameImage.setColorFilter(getResources().getColor(R.color.color7)); break;
            case 8: frameImage.setColorFilter(getResources().getColor(R.color.color8)); break;
            case 9: frameImage.setColorFilter(getResources().getColor(R.color.color9)); break;
            case 10: frameImage.setColorFilter(getResources().getColor(R.color.color10)); break;
            case 11: frameImage.setColorFilter(getResources().getColor(R.color.color11)); break;
            case 12: frameImage.setColorFilter(getResources().getColor(R.color.color12)); break;
            case 13: frameImage.setColorFilter(getResources().getColor(R.color.color13)); break;
            case 14: frameImage.setColorFilter(getResources().getColor(R.color.color14)); break;
            case 15: frameImage.setColorFilter(getResources().getColor(R.color.color15)); break;
            case 16: frameImage.setColorFilter(getResources().getColor(R.color.color16)); break;
            case 17: frameImage.setColorFilter(getResources().getColor(R.color.color17)); break;
            case 18: frameImage.setColorFilter(getResources().getColor(R.color.color18)); break;
            case 19: frameImage.setColorFilter(getResources().getColor(R.color.color19)); break;
            case 20: frameImage.setColorFilter(getResources().getColor(R.color.color20)); break;
            case 21: frameImage.setColorFilter(getResources().getColor(R.color.color21)); break;
            case 22: frameImage.setColorFilter(getResources().getColor(R.color.color22)); break;
            case 23: frameImage.setColorFilter(getResources().getColor(R.color.color23)); break;
        }
    }
}
