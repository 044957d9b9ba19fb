/*
 * Nested data classes with read-only properties that hold a response whose Result pairs a brand
 * list with a record count.
 */
package com.lanvaria.makeupsafe.model

data class MyCollectionBrandListModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val brand_list: List<Brand>,
        val recordCount: Int
    ) {
        /**
         * One brand entry, in which item_number is the only numeric field.
         */
        data class Brand(
            val brand_id: String,
            val brand_logo: String,
            val brand_name: String,
            val item_number: Int
        )
    }
}
