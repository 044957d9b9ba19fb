/*
 * Immutable nested data classes hold one comment-list response with a message, a success string,
 * and a result that pairs the comments with a record count.
 */
package com.lanvaria.makeupsafe.model

data class ProductInfoCommentsListModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    /**
     * recordCount is stored separately from comment_list, so nothing here ties its value to the
     * list's size.
     */
    data class Result(
        val comment_list: List<Comment>,
        val recordCount: Int
    ) {
        data class Comment(
            val comment_date: String,
            val comment_id: String,
            val comment_info: String,
            val headimgurl: String,
            val like_number: Int,
            val m_is_like: Int,
            val nickname: String,
            val star: Int,
            val user_id: String
        )
    }
}
