/*
 * Nested immutable data classes model a reply whose result holds a goods list and a separate Int
 * record count.
 */
package com.lanvaria.makeupsafe.model

data class MyCollectionProductListModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val goods_list: List<Goods>,
        val recordCount: Int

    ) {
        /**
         * Every property is non-null, so each list entry must carry all five values.
         */
        data class Goods(
            val goods_id: String,
            val goods_image: String,
            val goods_name: String,
            val pageviews: Int,
            val safety_factor: Int
        )
    }
}
