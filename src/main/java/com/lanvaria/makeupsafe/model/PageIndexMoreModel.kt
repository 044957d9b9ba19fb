/*
 * Immutable data classes model a response with msg, a success string and a nested Result holding
 * the goods list and recordCount.
 */
package com.lanvaria.makeupsafe.model

data class PageIndexMoreModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val goods_list: List<Goods>,
        val recordCount: Int
    ) {
        /**
         * One goods entry, where pageviews and safety_factor are plain Ints with no range check.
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
