/*
 * Nested data classes hold a topic-detail response: a message and success string wrapping a Result
 * with the topic's description, image, counts, article list and topic list.
 */
package com.lanvaria.makeupsafe.model

data class TopicDetailInfoModel(

        var msg : String,
        var result : Result,
        var success : String

){
    data class Result (

            var article_list : List<Article>,
            var descript : String,
            var image_url : String,
            var pageviews : Int,
            var recordCount : Int,
            var topic_list : List<Topic>,
            var topic_name : String

    ){
      /**
       * Generated equals and hashCode include the mutable isSelected, so changing it changes how a
       * Topic compares and hashes in sets or maps.
       */
      data class Topic (
                var topic_id : String,
                var topic_name : String,
                var isSelected : Boolean
        ){

      }

        data class Article (

                var album_id : String,
                var article_id : String,
                var article_info : String,
                var headimgurl : String,
                var image_url : String,
                var nickname : String,
                var pageviews : Int,
                var user_id : String

       ){

        }
    }
}
