// Stand-in for the PictureSelector library (com.luck.picture.lib): only the members this app calls.
// Display, crop and compression options are accepted and have no effect: the picked files are handed back
// as they are, with path, compressPath and cutPath all set to the file's path.
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Environment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private boolean enableCrop;
    private boolean compress;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    /** The earlier selection; the stand-in's answer is the newest files regardless. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean isDragFrame) {
        return this;
    }

    public PictureSelectionModel cropWH(int width, int height) {
        return this;
    }

    /**
     * Picks the newest image files (one for SINGLE or the camera, else up to maxSelectNum) and starts
     * PictureResultActivity, which hands them at once to the caller's onActivityResult(requestCode, ...).
     */
    public void forResult(int requestCode) {
        // The library lets the user choose, and enforces minSelectNum. Here the count is fixed and
        // minSelectNum is ignored, so fewer files come back only when the folder holds fewer
        // images.
        int count = camera || selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File f : newestImages(count)) {
            String path = f.getAbsolutePath();
            // No crop or compression is done, yet isCut and isCompressed report what was asked.
            // The library sets them only after it has made the cropped or compressed file.
            picked.add(new LocalMedia(path, path, path, enableCrop, compress, mimeType, pictureType(f.getName())));
        }
        Intent intent = new Intent(selector.activity, PictureResultActivity.class)
                .putExtra(PictureSelector.EXTRA_RESULT, picked);
        if (selector.fragment != null) {
            selector.fragment.startActivityForResult(intent, requestCode);
        } else {
            selector.activity.startActivityForResult(intent, requestCode);
        }
    }

    private static List<File> newestImages(int count) {
        // Only the top level of the public pictures folder is scanned, whereas the library's
        // gallery lists images from the device's media store.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles(f -> f.isFile() && pictureType(f.getName()) != null);
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return Arrays.asList(files).subList(0, Math.min(count, files.length));
    }

    private static String pictureType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        } else if (n.endsWith(".bmp")) {
            return "image/bmp";
        }
        return null;
    }
}
