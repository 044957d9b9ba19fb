/*
 * Typed get and put wrappers over one named SharedPreferences file. The file is looked up through
 * MyApplication.getInstance on each access, so the wrappers work only after the application's
 * onCreate has set the instance. Writes use apply, which saves to disk asynchronously.
 */
package com.lanvaria.makeupsafe.utils

import android.content.Context
import android.content.SharedPreferences

import com.lanvaria.makeupsafe.MyApplication

/**
 * A named SharedPreferences file of the application.
 */
open class AppPreferences(private val name: String?) {

    private val preferences: SharedPreferences
        get() = MyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String): String {
        // A stored null falls back to defValue, so the result is never null.
        return preferences.getString(key, defValue) ?: defValue
    }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
