/*
 * Immutable holders for a user search response: msg and success strings wrap a Result listing X
 * entries, with is_follow held as an Int.
 */
package com.lanvaria.makeupsafe.model

data class SearchResultModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val list: List<X>,
        val recordCount: Int
    ) {
        data class X(
            val headimgurl: String,
            val is_follow: Int,
            val nickname: String,
            val user_id: String
        )
    }
}
