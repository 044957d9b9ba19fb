/*
 * Mutable data classes model a response whose Result holds only a goods image and name.
 */
package com.lanvaria.makeupsafe.model

data class ProductCorrectModel (
    var msg: String,
    var result: Result,
    var success: String
    ) {
    data class Result(
        var goods_image: String,
        var goods_name: String
    )
}
