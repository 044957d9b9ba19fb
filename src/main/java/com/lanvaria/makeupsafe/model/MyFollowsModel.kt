/*
 * Nests a list of followed users and a record count in a result beside message and success
 * strings; every field is a mutable var.
 */
package com.lanvaria.makeupsafe.model

data class MyFollowsModel(
    var msg: String,
    var result: Result,
    var success: String
) {
    data class Result(
        var follow_list: List<Follow>,
        var recordCount: Int
    ) {
        data class Follow(
            var headimgurl: String,
            var nickname: String,
            var user_id: String
        )
    }
}
