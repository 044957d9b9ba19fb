/*
 * Wraps a page of articles and a record count; its nested Article has the same fields as the topic
 * detail model's but is a separate type.
 */
package com.lanvaria.makeupsafe.model

data class TopicImageListModel(
    var msg: String,
    var result: Result,
    var success: String
) {
    data class Result(
        var article_list: List<Article>,
        var recordCount: Int
    ) {
        data class Article(
            var album_id: String,
            var article_id: String,
            var image_url: String
        )
    }
}
