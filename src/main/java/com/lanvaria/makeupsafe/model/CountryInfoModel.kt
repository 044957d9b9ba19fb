/*
 * Nested immutable data classes describing one country's name, image URL and categories, each
 * category carrying a record count.
 */
package com.lanvaria.makeupsafe.model

data class CountryInfoModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val category_list: List<Category>,
        val country_name: String,
        val image_url: String
    ) {
        data class Category(
            val category_id: String,
            val category_name: String,
            val goods_list: Any,
            val recordCount: Int
        )
    }
}
