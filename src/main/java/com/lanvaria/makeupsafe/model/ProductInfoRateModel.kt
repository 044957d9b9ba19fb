/*
 * Holds a mutable name paired with a number kept as text.
 */
package com.lanvaria.makeupsafe.model

data class ProductInfoRateModel(
    var name: String,
    var num: String
) {
}
