/*
 * Nests categories, each with a name, an image URL and a list of topics, beside msg and success
 * strings.
 */
package com.lanvaria.makeupsafe.model

data class SelectTopicListModel(
    var msg: String,
    var result: List<Result>,
    var success: String
) {
    data class Result(
        var category_name: String,
        var image_url: String,
        var topic_list: List<Topic>
    ) {
        /**
         * Every field of a topic, article_number included, is held as a String.
         */
        data class Topic(
            var article_number: String,
            var image_url: String,
            var topic_id: String,
            var topic_name: String
        )
    }
}
