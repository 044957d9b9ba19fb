/*
 * Holds a discovery-list reply as nested immutable data classes: an outer message and success
 * string wrap one Result, which groups article, category and recommended-user lists with a record
 * count. No logic runs here; equality, copy and toString come from the data class declarations.
 */
package com.lanvaria.makeupsafe.model

data class DiscoveryListModel(
    val msg: String,
    val result: Result,
    val success: String
) {

    data class Result(
        val article_list: List<Article>,
        val category_list: List<Category>,
        val recommend_user_list: List<RecommendUser>,
        val recordCount: Int
    ) {

        data class Category(
            val category_id: String,
            val category_name: String,
            val image_url: String
        )

        data class RecommendUser(
            val headimgurl: String,
            val nickname: String,
            val tags: String,
            val user_id: String
        )

        /**
         * Only pageviews and like_number are numeric; every id and release_time are kept as
         * String.
         */
        data class Article(
            val article_id: String,
            val article_info: String,
            val headimgurl: String,
            val image_url: String,
            val nickname: String,
            val pageviews: Int,
            val user_id: String,
            val release_time: String,
            val like_number: Int
        )
    }
}
