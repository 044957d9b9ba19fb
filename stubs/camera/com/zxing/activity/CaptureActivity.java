// Stand-in for the ZBLibrary QR-code module's scanner screen (com.zxing.activity): only the members this app calls.
// A device stand-in for the camera: once after init, the newest picture in the device's pictures folder is
// decoded with zxing core and, when it holds a code, handed to handleDecode as a camera frame would be.
package com.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.view.ViewfinderView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public abstract class CaptureActivity extends Activity {

    protected Activity context;
    private boolean lightOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /** Starts the "camera": the picture is read once, after the caller's onCreate has finished. */
    protected void init(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        context = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing()) {
                return;
            }
            Bitmap bitmap = newestPicture();
            if (bitmap == null) {
                return;
            }
            Result result = decode(bitmap);
            if (result != null) {
                handleDecode(result, bitmap);
            }
        });
    }

    protected final boolean isOn() {
        return lightOn;
    }

    /** The stand-in has no torch; it keeps the state the screen shows. */
    protected void switchLight(boolean on) {
        lightOn = on;
    }

    /**
     * Called with each decoded code. The screen that scans does the work with it (the subclass
     * looks the code up and closes itself), so the base sets no activity result and stays open.
     */
    public void handleDecode(Result result, Bitmap barcode) {
    }

    private static Bitmap newestPicture() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                boolean image = name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".bmp") || name.endsWith(".webp") || name.endsWith(".gif");
                if (f.isFile() && image && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        if (newest == null) {
            return null;
        }
        // Read as bytes: decodeFile's descriptor handling fails on a plain JVM (the tests' device).
        try (FileInputStream in = new FileInputStream(newest)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            return BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size());
        } catch (IOException e) {
            return null;
        }
    }

    private static Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
