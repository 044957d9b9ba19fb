/*
 * A titled filter group owning a mutable list of options; the group's selection flag is separate
 * from each option's own flag.
 */
package com.lanvaria.makeupsafe.model

data class ProductFilterModel(
    var isSelected: Boolean,
    var title: String,
    var filterContentList: ArrayList<ProductFilterContentModel>
)
