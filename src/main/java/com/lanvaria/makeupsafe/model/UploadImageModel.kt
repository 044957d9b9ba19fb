/*
 * Holds an image upload response whose result carries a list of image URLs rather than one.
 */
package com.lanvaria.makeupsafe.model

data class UploadImageModel (

        var msg: String,
        var result: UploadImageModel.Result,
        var success: String

) {
    data class Result (

            var imgurl: List<String>

    )
}
