/*
 * Holds a head image upload response: message, success string and the returned head image URL.
 */
package com.lanvaria.makeupsafe.model

data class UploadHeadImageModel (

        var msg: String,
        var result: UploadHeadImageModel.Result,
        var success: String

) {
    data class Result (

            var headimgurl: String

    )
}
