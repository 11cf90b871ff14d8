/*
 * Stand-in for the image cropper library's CropImageView: only the Guidelines option this app
 * passes to CropImage's builder.
 */
package com.canhub.cropper;

public final class CropImageView {
    public enum Guidelines {
        ON
    }

    private CropImageView() {
    }
}
