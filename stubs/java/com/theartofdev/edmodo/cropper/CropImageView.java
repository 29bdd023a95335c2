package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the image cropper library's view (not served here): only its guideline modes.
 */
public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
