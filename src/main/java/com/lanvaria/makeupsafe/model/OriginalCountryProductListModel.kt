/*
 * Nests a goods list and record count in a result beside message and success strings; every field
 * is a read-only val, so instances are fixed once built.
 */
package com.lanvaria.makeupsafe.model

data class OriginalCountryProductListModel(
    val msg: String,
    val result: Result,
    val success: String
) {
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
