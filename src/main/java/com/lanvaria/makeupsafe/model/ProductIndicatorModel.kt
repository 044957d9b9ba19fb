/*
 * Read-only result shape: a message, a success value held as a string rather than a Boolean, and a
 * result holding germ and hygiene lists.
 */
package com.lanvaria.makeupsafe.model

data class ProductIndicatorModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val germ_list: List<Germ>,
        val hygiene_list: List<Hygiene>
    ) {
        /**
         * Hygiene and Germ declare the same three string fields but remain distinct types.
         */
        data class Hygiene(
            val method: String,
            val project: String,
            val quota: String
        )

        data class Germ(
            val method: String,
            val project: String,
            val quota: String
        )
    }
}
