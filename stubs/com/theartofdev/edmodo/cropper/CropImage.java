/*
 * Stand-in for the image cropper library, which no registry here serves; it holds only the members
 * that the two editor screens call. start() really starts the crop screen for a result, with the
 * source Uri as the intent's data and the options as extras, and getActivityResult() really reads
 * the cropped image's Uri from the intent that comes back, where it is the data. The crop screen
 * itself is the library's UI and is not rebuilt: an activity answering ACTION_CROP does the crop,
 * and under Robolectric the host hands its result back.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    /** The request code of the crop screen; distinct from the editor screens' GALLERY_REQUEST. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 2;

    /** The action that the crop screen answers. */
    public static final String ACTION_CROP = "com.theartofdev.edmodo.cropper.action.CROP";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result, or null when it handed back no intent. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private final Intent intent;

        private ActivityBuilder(Uri source) {
            intent = new Intent(ACTION_CROP, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra("guidelines", guidelines.name());
            return this;
        }

        public ActivityBuilder setAllowCounterRotation(boolean allowCounterRotation) {
            intent.putExtra("allowCounterRotation", allowCounterRotation);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image. */
        public Uri getUri() {
            return uri;
        }
    }
}
