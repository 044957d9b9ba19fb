/*
 * Immutable nested data classes: a status envelope of msg and success strings whose result holds a
 * goods list and a record count.
 */
package com.lanvaria.makeupsafe.model

data class BrandInfoMoreModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    /**
     * recordCount is its own constructor value and is not computed from goods_list's size.
     */
    data class Result(
        val goods_list: List<Goods>,
        val recordCount: Int
    ) {
        data class Goods(
            val goods_id: String,
            val goods_image: String,
            val goods_name: String,
            val pageviews: Int,
            val safety_factor: Int
        )
    }
}
