/*
 * Data classes with var fields model a personal info response, so every value can be reassigned
 * after construction.
 */
package com.lanvaria.makeupsafe.model

data class PersonalInfoModel (
    var msg: String,
    var result: Result,
    var success: String
) {
    data class Result(
        var birthday: String,
        var city: String,
        var describe: String,
        var headimgurl: String,
        var nickname: String,
        var province: String,
        var sex: String
    )
}
