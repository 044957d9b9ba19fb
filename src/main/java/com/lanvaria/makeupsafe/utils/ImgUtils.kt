/*
 * Saves a bitmap as a JPEG in the shared Pictures directory and reports the result both with a
 * toast and with the returned boolean. A null bitmap is refused before any file work.
 */
package com.lanvaria.makeupsafe.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.widget.Toast

import java.io.File
import java.io.FileOutputStream

class ImgUtils {
    companion object {
        /**
         * 保存图片到系统相册（Pictures 目录），并通知媒体库扫描
         */
        fun saveImageToGallery(context: Context, bmp: Bitmap?): Boolean {
            if (bmp == null) {
                Toast.makeText(context, "图片还未加载完成", Toast.LENGTH_SHORT).show()
                return false
            }
            return try {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                // The result of mkdirs is not checked; if the directory is missing, opening the
                // stream throws and the save reports failure.
                dir.mkdirs()
                val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
                // Quality 100 is the highest JPEG setting, and use closes the stream even if
                // compress throws.
                FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                // The scan makes the media store index the new file, so galleries can list it.
                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
                Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                false
            }
        }
    }
}
