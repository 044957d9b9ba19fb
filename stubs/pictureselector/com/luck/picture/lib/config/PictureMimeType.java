// Stand-in for the PictureSelector library (com.luck.picture.lib): only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** ofImage() for an "image/…" type, else 0. */
    public static int isPictureType(String pictureType) {
        return pictureType != null && pictureType.startsWith("image") ? TYPE_IMAGE : 0;
    }
}
