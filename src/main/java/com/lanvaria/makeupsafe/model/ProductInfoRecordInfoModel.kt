/*
 * Wraps a message, a success field held as text, and a result carrying a list of key and value
 * text pairs.
 */
package com.lanvaria.makeupsafe.model

data class ProductInfoRecordInfoModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val record_list: List<Record>
    ) {
        data class Record(
            val key: String,
            val value: String
        )
    }
}
