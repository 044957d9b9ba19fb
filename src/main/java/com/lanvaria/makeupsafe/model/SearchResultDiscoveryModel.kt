/*
 * Holds a discovery search response: a status message, a success string and a list of articles,
 * each with its author's details.
 */
package com.lanvaria.makeupsafe.model

data class SearchResultDiscoveryModel(val msg: String, val result: Result, val success: String) {
    /**
     * recordCount is its own Int field and is not computed from list.size.
     */
    data class Result(val list: List<X>, val recordCount: Int) {
        data class X(val article_id: String, val article_info: String, val image_url: String, val pageviews: Int, val user_id:String, val nickname:String ,val headimgurl:String)
    }
}
