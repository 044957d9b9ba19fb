/*
 * Nested data classes hold a response whose result gives a country name, an image URL and
 * categories, beside a message and a success string.
 */
package com.lanvaria.makeupsafe.model

data class OriginalCountryProductTagsModel(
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
