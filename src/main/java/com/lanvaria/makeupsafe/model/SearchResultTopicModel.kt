/*
 * Nests a topic search response, with status fields wrapping a Result of topic entries.
 */
package com.lanvaria.makeupsafe.model

data class SearchResultTopicModel(

    val msg: String,
    val result: Result,
    val success: String

) {
    /**
     * recordCount is passed in on its own and is not derived from the size of list.
     */
    data class Result(
        val list: List<X>,
        val recordCount: Int
    ) {
        data class X(

            val topic_id: String,
            val topic_name: String,
            val image_url: String,
            val article_number: Int

        )
    }
}
