/*
 * Mutable data classes model a reply whose result carries two lists of one shared element type,
 * plus an Int record count.
 */
package com.lanvaria.makeupsafe.model

data class MyFansListModel(
    var msg: String,
    var result: Result,
    var success: String
) {
    /**
     * Every property is var, so values can be reassigned after construction.
     */
    data class Result(
        var fans_list: List<Fans>,
        var follow_list: List<Fans>,
        var recordCount: Int
    ) {
        /**
         * The element type of both fans_list and follow_list.
         */
        data class Fans(
            var headimgurl: String,
            var is_follow: Int,
            var nickname: String,
            var user_id: String
        )
    }
}
