// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): only the members this app calls.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        imageData = toBytes(bitmap);
    }

    static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This stub encodes PNG, while the OpenSDK's bitmap constructor encodes JPEG, so byte
        // sizes differ.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
