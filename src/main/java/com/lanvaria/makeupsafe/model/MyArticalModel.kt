/*
 * Nested data classes with mutable properties that hold a response: a status message and success
 * string wrapping a Result, which pairs an article list with a record count.
 */
package com.lanvaria.makeupsafe.model

data class MyArticalModel(
        var msg: String,
		var result: Result,
		var success: String
		) {

	data class Result(
        var article_list: List<Article>,
	    var recordCount: Int
    ) {
        /**
         * One list entry, in which pageviews is the only numeric field.
         */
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
