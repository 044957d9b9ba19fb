/*
 * Mutable holder for one filter option's text and whether it is selected.
 */
package com.lanvaria.makeupsafe.model

data class ProductFilterContentModel(
    var isSelected: Boolean,
    var content: String
)
