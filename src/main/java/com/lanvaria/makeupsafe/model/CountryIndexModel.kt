/*
 * Nested immutable data classes holding a country list with its record count, plus message and
 * success strings.
 */
package com.lanvaria.makeupsafe.model

data class CountryIndexModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val country_list: List<Country>,
        val recordCount: Int
    ) {
        data class Country(
            val country_id: String,
            val country_name: String,
            val image_album: Any
        )
    }
}
