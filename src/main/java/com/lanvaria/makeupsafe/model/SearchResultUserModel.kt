/*
 * Nests a user search response, with status fields wrapping a Result of user entries.
 */
package com.lanvaria.makeupsafe.model

data class SearchResultUserModel(

    val msg: String,
    val result: Result,
    val success: String

) {
    data class Result(
        val list: List<X>,
        val recordCount: Int
    ) {
        /**
         * is_follow is held as an Int rather than a Boolean.
         */
        data class X(

            val user_id: String,
            val nickname: String,
            val headimgurl: String,
            val is_follow: Int

        )
    }
}
