/*
 * Immutable holders for a product search response, shaped like the other search models; each X
 * carries pageviews and safety_factor as Ints.
 */
package com.lanvaria.makeupsafe.model

data class SearchResultProductModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val list: List<X>,
        val recordCount: Int
    ) {
        data class X(
            val goods_id: String,
            val goods_image: String,
            val goods_name: String,
            val pageviews: Int,
            val safety_factor: Int
        )
    }
}
