/*
 * Models a response whose Result nests brand details and a read-only List of Goods; data-class
 * equality compares nested values structurally.
 */
package com.lanvaria.makeupsafe.model

/**
 * Fields are val; use copy to change one.
 */
data class BrandInfoModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    /**
     * isFavorite is an Int rather than a Boolean, so callers compare it against numbers.
     */
    data class Result(
        val brand_logo: String,
        val brand_name: String,
        val describe: String,
        val goods_list: List<Goods>,
        val image_url: String,
        val isFavorite: Int,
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
