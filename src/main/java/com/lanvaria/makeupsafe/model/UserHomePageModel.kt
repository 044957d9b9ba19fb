/*
 * Nested data classes that together hold one user's home page, with an outer wrapper whose msg and
 * success strings sit around a Result of profile fields, counts, Article entries and RecommendUser
 * entries.
 */
package com.lanvaria.makeupsafe.model

data class UserHomePageModel(
        var msg: String,
        var result: Result,
        var success: String
) {
    /**
     * Every property is a non-null var, so each field needs a value at construction and may be
     * reassigned afterwards.
     */
    data class Result(
            var album: String,
            var article_list: List<Article>,
            var fans_count: Int,
            var follow_count: Int,
            var headimgurl: String,
            var isFavorite: Int,
            var nickname: String,
            var describe: String,
            var recommend_user_list: List<RecommendUser>,
            var recordCount: Int,
            var region: String,
            var register_time: String,
            var sex: Int
    ) {
        data class RecommendUser(
                var headimgurl: String,
                var nickname: String,
                var tags: String,
                var user_id: String
        )

        data class Article(
                var article_id: String,
                var article_info: String,
                var headimgurl: String,
                var image_url: String,
                var nickname: String,
                var pageviews: Int
        )
    }
}
