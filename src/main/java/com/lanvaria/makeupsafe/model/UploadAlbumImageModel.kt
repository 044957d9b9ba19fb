/*
 * Holds an album image upload response: message, success string and the returned album URL.
 */
package com.lanvaria.makeupsafe.model

data class UploadAlbumImageModel (

        var msg: String,
        var result: UploadAlbumImageModel.Result,
        var success: String

) {
    data class Result (

            var albumurl: String

    )
}
