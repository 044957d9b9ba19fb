/*
 * Wraps AppPreferences with typed properties for the signed-in user's profile, the chosen
 * template, theme settings and a first-run flag. Each property reads or writes one fixed key on
 * every access, so the object caches nothing and all instances opened with the same name see the
 * same values. cleanAllInfo resets only the user fields and a token key, leaving theme and
 * first-run values in place.
 */
package com.lanvaria.makeupsafe.utils

import com.lanvaria.makeupsafe.R

/**
 * SharedPreference管理类
 */
class MyPreference(name: String?) : AppPreferences(name) {

    /**
     * 用户的id
     */
    var userId: String
        get() = getString("userId", "")
        set(userId) {
            putString("userId", userId)
        }

    /**
     * 用户的昵称
     */
    var nickName: String
        get() = getString("nickname", "")
        set(nickName) {
            putString("nickname", nickName)
        }

    /**
     * 用户的头像
     */
    var headImgUrl: String
        get() = getString("headimgurl", "")
        set(headImgUrl) {
            putString("headimgurl", headImgUrl)
        }

    /**
     * 模板id
     */
    var templateId: String
        get() = getString("template_id", "")
        set(templateId) {
            putString("template_id", templateId)
        }

    var themeDarkColor: String
        get() = getString("theme_dark_color", "")
        set(themeDarkColor) {
            putString("theme_dark_color", themeDarkColor)
        }

    var themeLightColor: String
        get() = getString("theme_light_color", "")
        set(themeLightColor) {
            putString("theme_light_color", themeLightColor)
        }

    /**
     * The fallback is the ThemePink11 style resource id, so this key holds a style resource id
     * rather than an index.
     */
    var themeType: Int
        get() = getInt("theme_type", R.style.ThemePink11)
        set(themeType) {
            putInt("theme_type", themeType)
        }

    /**
     * Reads true until something writes false.
     */
    var isFirst: Boolean
        get() = getBoolean("isFirst", true)
        set(isFirst) {
            putBoolean("isFirst", isFirst)
        }


    /**
     * 清空登录用户的信息
     */
    fun cleanAllInfo() {
        // The token key has no property in this class but is cleared here with the user fields;
        // each is set to an empty string, the same fallback the getters use.
        putString("token", "")
        putString("userId", "")
        putString("nickname", "")
        putString("headimgurl", "")
        putString("template_id", "")
    }
}
