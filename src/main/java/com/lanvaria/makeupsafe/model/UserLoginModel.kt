/*
 * Immutable holder for a login reply: a message, success text and a nested result.
 */
package com.lanvaria.makeupsafe.model

data class UserLoginModel(val msg: String, val result: Result, val success: String)
{
    /**
     * All user fields, the id included, are plain strings.
     */
    data class Result(
            val headimgurl: String,
            val nickname: String,
            val template_id: String,
            val theme_dark_color: String,
            val theme_light_color: String,
            val user_id: String
    )
}
