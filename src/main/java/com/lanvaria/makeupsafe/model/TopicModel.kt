/*
 * Pairs an integer picture value with a title and a count kept as text.
 */
package com.lanvaria.makeupsafe.model

data class TopicModel(
    var imgPic: Int,
    var title: String,
    var num: String
)
