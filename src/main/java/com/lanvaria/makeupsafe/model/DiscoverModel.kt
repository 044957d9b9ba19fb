/*
 * Mutable holder for one discover entry; imgPic is an Int while imgHeadPic is a String.
 */
package com.lanvaria.makeupsafe.model

data class DiscoverModel(
    var imgPic: Int,
    var name: String,
    var imgHeadPic: String,
    var watchNum: String
)
