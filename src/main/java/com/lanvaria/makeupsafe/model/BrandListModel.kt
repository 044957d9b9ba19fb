/*
 * Immutable nested data classes: a status envelope whose result lists groups, each pairing a
 * first_char string with its brands.
 */
package com.lanvaria.makeupsafe.model

data class BrandListModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val list: List<X>
    ) {
        data class X(
            val brand_list: List<Brand>,
            val first_char: String
        ) {
            data class Brand(
                val brand_id: String,
                val brand_logo: String,
                val brand_name: String,
                val image_url: Any
            )
        }
    }
}
