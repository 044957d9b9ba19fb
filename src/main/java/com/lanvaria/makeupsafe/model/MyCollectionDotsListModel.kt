/*
 * Immutable nested data classes holding a message, a success string and an article result.
 */
package com.lanvaria.makeupsafe.model

data class MyCollectionDotsListModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val article_list: List<Article>,
        val recordCount: Int
    ) {
        data class Article(
            val article_id: String,
            val article_info: String,
            val headimgurl: String,
            val image_url: String,
            val nickname: String
        )
    }

}
