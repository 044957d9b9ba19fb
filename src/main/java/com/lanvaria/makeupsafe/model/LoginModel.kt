/*
 * Models a login reply: a message, a success flag held as text, and a nested user result.
 */
package com.lanvaria.makeupsafe.model

data class LoginModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    /**
     * Carries the user's id, avatar, nickname, template and theme colours, all as strings.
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
