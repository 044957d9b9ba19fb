/*
 * Read-only nested data classes with the same fields as RankingListModel, yet distinct types, so
 * their Goods values are not interchangeable.
 */
package com.lanvaria.makeupsafe.model

data class SafeRankProductListModel(
        val msg: String,
        val result: Result,
        val success: String
){
    data class Result(
            val goods_list: List<Goods>,
            val recordCount: Int
    ){
        /**
         * Equality and hashing compare all five fields.
         */
        data class Goods(
                val comment_star: Int,
                val goods_id: String,
                val goods_image: String,
                val goods_name: String,
                val safety_factor: Int
        )
    }
}
