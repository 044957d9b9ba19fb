/*
 * Pairs a tag's text with its Int id, and both can be reassigned.
 */
package com.lanvaria.makeupsafe.model

data class SearchTagModel(
    var tag: String,
    var tagId: Int
    )
