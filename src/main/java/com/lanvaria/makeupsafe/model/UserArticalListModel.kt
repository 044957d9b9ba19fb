/*
 * Holds an article list response, where message and success strings wrap a result with the
 * articles and a separate integer record count.
 */
package com.lanvaria.makeupsafe.model

data class UserArticalListModel (

        var msg: String,
        var result: UserArticalListModel.Result,
        var success: String

) {
    data class Result (

            var article_list: List<Article>,
            var recordCount: Int

    ) {
        /**
         * Each article pairs its id, info and image URL with the author's head image and nickname,
         * plus an integer page view count.
         */
        data class Article (

                var article_id: String,
                var article_info: String,
                var headimgurl: String,
                var image_url: String,
                var nickname: String,
                var pageviews: Int

        )
    }
}
