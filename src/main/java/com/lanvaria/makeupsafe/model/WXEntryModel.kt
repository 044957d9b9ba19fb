/*
 * Mutable holder for token fields, where expires_in is the only numeric one.
 */
package com.lanvaria.makeupsafe.model

data class WXEntryModel (
    var access_token: String,
    var expires_in: Int,
    var openid: String,
    var refresh_token: String,
    var scope: String,
    var unionid: String)
