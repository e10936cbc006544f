/*
 * Stand-in for the image cropper library's view, which no registry here serves. The editor screens
 * only pass Guidelines.ON to the crop screen's builder (see CropImage), so that is all it holds.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
