/*
 * Holds one mutable list row: an Int image value, a title, and a safety rate and view count as
 * text.
 */
package com.lanvaria.makeupsafe.model

data class ProductListDataModel(
    var imgPic: Int,
    var title: String,
    var safeRate: String,
    var watchNum: String
) {
}
