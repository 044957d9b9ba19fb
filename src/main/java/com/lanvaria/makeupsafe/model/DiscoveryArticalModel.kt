/*
 * Nested data classes describe one article response: an outer status wrapper holds a result with
 * author fields, counters, an image list and a comment list whose entries carry their own replies.
 */
package com.lanvaria.makeupsafe.model

/**
 * All properties are var, so parsed instances can be changed in place, and the success flag is
 * held as a String rather than a Boolean.
 */
data class DiscoveryArticalModel(
    var msg: String,
    var result: Result,
    var success: String
){
    data class Result(
        var album_list: List<Album>,
        var article_info: String,
        var comment_list: List<Comment>,
        var comment_number: Int,
        var favorite_number: Int,
        var headimgurl: String,
        var is_m_follow: Int,
        var is_m_like: Int,
        var is_relation_author: Int,
        var like_number: Int,
        var nickname: String,
        var release_time: String,
        var topic_id: String,
        var topic_name: String,
        var user_id: String
    ) {
        data class Album(
            var album_id: String,
            var image_url: String
        )
        /**
         * Replies nest only one level, because ReplyComment carries no list of its own.
         */
        data class Comment(
            var comment_date: String,
            var comment_id: String,
            var comment_info: String,
            var headimgurl: String,
            var nickname: String,
            var reply_comment_list: List<ReplyComment>,
            var user_id: String
        ){
            data class ReplyComment(
                var comment_id: String,
                var comment_info: String,
                var nickname: String,
                var to_nickname: String,
                var to_user_id: String,
                var user_id: String
            )
        }
    }
}
