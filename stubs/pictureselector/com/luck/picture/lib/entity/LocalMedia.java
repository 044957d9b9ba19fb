// Stand-in for the PictureSelector library (com.luck.picture.lib): only the members this app calls.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Fields are fixed at construction in this stub; the library's LocalMedia has setters and a
 * no-argument constructor.
 */
public class LocalMedia implements Serializable {
    private final String path;
    private final String compressPath;
    private final String cutPath;
    private final boolean cut;
    private final boolean compressed;
    private final int mimeType;
    private final String pictureType;

    public LocalMedia(String path, String compressPath, String cutPath, boolean cut, boolean compressed,
                      int mimeType, String pictureType) {
        this.path = path;
        this.compressPath = compressPath;
        this.cutPath = cutPath;
        this.cut = cut;
        this.compressed = compressed;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCut() {
        return cut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public int getMimeType() {
        return mimeType;
    }

    public String getPictureType() {
        return pictureType;
    }
}
