/*
 * Reports and clears the app's cache. The internal cacheDir is always included; the external cache
 * is included only when external storage is mounted. Sizes are summed recursively over files and
 * formatted with one decimal in KB, MB or GB. Clearing empties the directories but keeps them.
 */
package com.lanvaria.makeupsafe.utils

import android.content.Context
import android.os.Environment

import java.io.File

class DataCleanManager {
    companion object {

        /**
         * 内部与外部缓存目录的总大小，如 "1.2MB"
         */
        fun getTotalCacheSize(context: Context): String {
            var size = getFolderSize(context.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                // externalCacheDir can be null; getFolderSize counts a null or missing directory
                // as 0.
                size += getFolderSize(context.externalCacheDir)
            }
            return getFormatSize(size)
        }

        fun clearAllCache(context: Context) {
            deleteContents(context.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                deleteContents(context.externalCacheDir)
            }
        }

        private fun getFolderSize(file: File?): Long {
            if (file == null || !file.exists()) {
                return 0
            }
            if (file.isFile) {
                return file.length()
            }
            var size = 0L
            // listFiles returns null for a directory it cannot read, which then adds 0.
            file.listFiles()?.forEach { size += getFolderSize(it) }
            return size
        }

        // 只删除目录里的内容，缓存目录本身保留
        private fun deleteContents(dir: File?) {
            dir?.listFiles()?.forEach { it.deleteRecursively() }
        }

        private fun getFormatSize(size: Long): String {
            val kb = size / 1024.0
            // Anything under 1024 bytes, an empty cache included, shows as "0KB".
            if (kb < 1) {
                return "0KB"
            }
            val mb = kb / 1024
            if (mb < 1) {
                // Example: 1536 bytes is 1.5 KB, shown as "1.5KB"; 3145728 bytes is 3 MB and
                // passes on to the "3.0MB" case.
                return String.format("%.1fKB", kb)
            }
            val gb = mb / 1024
            if (gb < 1) {
                return String.format("%.1fMB", mb)
            }
            return String.format("%.1fGB", gb)
        }
    }
}
