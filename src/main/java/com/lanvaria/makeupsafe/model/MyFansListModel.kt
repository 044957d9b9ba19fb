package com.lanvaria.makeupsafe.model

data class MyFansListModel(
    var msg: String,
    var result: Result,
    var success: String
) {
    data class Result(
        var fans_list: List<Fans>,
        var follow_list: List<Fans>,
        var recordCount: Int
    ) {
        /**
         * Shared by fans_list and follow_list, so a field change affects both lists.
         */
        data class Fans(
            var headimgurl: String,
            var is_follow: Int,
            var nickname: String,
            var user_id: String
        )
    }
}
