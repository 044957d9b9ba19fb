/*
 * Wraps a single mutable content string, compared by value.
 */
package com.lanvaria.makeupsafe.model

data class SearchHintModel(
        var content: String
)
