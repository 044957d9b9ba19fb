/*
 * Reads a whole asset file into one string, decoded as UTF-8; use closes the reader whether or not
 * the read succeeds.
 */
package com.lanvaria.makeupsafe.utils

import android.content.Context

import java.io.IOException

class GetJsonDataUtil {

    /**
     * 读取 assets 目录下的文件内容；读取失败时返回空串
     */
    fun getJson(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }
}
