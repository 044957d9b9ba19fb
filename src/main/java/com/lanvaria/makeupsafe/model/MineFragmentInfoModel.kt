/*
 * Nested data classes hold a status message and success string around a Result of profile fields,
 * counts, theme colors and Article entries.
 */
package com.lanvaria.makeupsafe.model

data class MineFragmentInfoModel(
    var msg: String,
    var result: Result,
    var success: String
){
    /**
     * Every property is non-null, so each one must be supplied on construction.
     */
    data class Result(
        var album: String,
        var article_list: List<Article>,
        var headimgurl: String,
        var my_fans: Int,
        var my_follow: Int,
        var nickname: String,
        var describe: String,
        var recordCount: Int,
        var region: String,
        var register_time: String,
        var sex: Int,
        var theme_dark_color: String,
        var theme_light_color: String
    ){
        /**
         * Article has its own nickname and headimgurl, apart from those on Result.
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
