/*
 * Holds a response with msg, success and a nested Result of account identifiers; every field is
 * var.
 */
package com.lanvaria.makeupsafe.model

data class AccountInfoModel(
    var msg: String,
    var result: Result,
    var success: String
) {
    data class Result(
        var openid: String,
        var qqid: String,
        var telephone: String,
        var weiboid: String
    )
}
