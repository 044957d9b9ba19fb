/*
 * Mutable data holders nest a message, a success value kept as a string, and a list of recommended
 * users.
 */
package com.lanvaria.makeupsafe.model

data class DiscoveryChangeFollowListModel(
    var msg: String,
    var result: Result,
    var success: String
) {
    data class Result(
        var recommend_user_list: List<RecommendUser>
    ) {
        /**
         * Every user field, tags and user_id included, is stored as a plain string.
         */
        data class RecommendUser(
            var headimgurl: String,
            var nickname: String,
            var tags: String,
            var user_id: String
        )
    }
}
