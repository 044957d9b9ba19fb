/*
 * Nested data classes hold a response: a message and success string wrap a Result carrying a list
 * of Article records and a count.
 */
package com.lanvaria.makeupsafe.model

data class TopicDetailListModel(var msg:String,
                                var result:Result,var success:String){

    /**
     * Nothing here ties recordCount to article_list's size.
     */
    data class Result(var article_list:List<Article>, var recordCount:Int){

        /**
         * Only pageviews is numeric.
         */
        data class Article(var album_id:String,
                           var article_id:String,
                           var article_info:String,
                           var headimgurl:String,
                           var image_url:String,
                           var nickname:String,
                           var pageviews:Int,
                           var user_id:String){

        }
    }
}
