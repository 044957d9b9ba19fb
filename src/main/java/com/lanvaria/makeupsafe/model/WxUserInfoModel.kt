package com.lanvaria.makeupsafe.model

/**
 * WeChat user info (sns/userinfo).
 */
data class WxUserInfoModel(
    val nickname: String,
    val sex: Int,
    val province: String,
    val city: String,
    val country: String,
    val headimgurl: String
)
