/*
 * Holds a topic's name, description, image, view and record counts, and its article list inside a
 * nested result, next to message and success text.
 */
package com.lanvaria.makeupsafe.model

data class TopicImageInfoModel(
    var msg: String,
    var result: Result,
    var success: String
) {
    data class Result(
        var article_list: List<Article>,
        var descript: String,
        var image_url: String,
        var pageviews: Int,
        var recordCount: Int,
        var topic_list: List<Any>,
        var topic_name: String
    ) {
        /**
         * Each article carries only string identifiers for its album and article, plus an image
         * URL.
         */
        data class Article(
            var album_id: String,
            var article_id: String,
            var image_url: String
        )
    }
}
