/*
 * Read-only nested data classes model a response whose result holds goods entries and a record
 * count.
 */
package com.lanvaria.makeupsafe.model

data class RankingListModel(
        val msg: String,
        val result: Result,
        val success: String
){
    /**
     * recordCount is not tied to the size of goods_list here.
     */
    data class Result(
            val goods_list: List<Goods>,
            val recordCount: Int
    ){
        data class Goods(
                val comment_star: Int,
                val goods_id: String,
                val goods_image: String,
                val goods_name: String,
                val safety_factor: Int
        )
    }
}
