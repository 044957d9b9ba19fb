package com.lanvaria.makeupsafe.conn

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.lzy.okgo.callback.AbsCallback

/**
 * Turns the server's JSON body into [clazz] with Gson. Runs off the main thread; an empty body or
 * bad JSON ends in onError.
 */
abstract class JsonCallBack<T>(private val clazz: Class<out T>) : AbsCallback<T>() {

    override fun convertResponse(response: okhttp3.Response): T {
        val body = response.body() ?: throw JsonParseException("响应为空")
        return Gson().fromJson(body.charStream(), clazz) ?: throw JsonParseException("响应为空")
    }
}
