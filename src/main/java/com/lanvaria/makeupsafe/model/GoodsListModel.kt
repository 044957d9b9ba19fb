/*
 * Read-only nested data classes: a message and success string wrap a Result of Goods entries.
 */
package com.lanvaria.makeupsafe.model

data class GoodsListModel(val msg: String,
                               val result: Result,
                               val success: String)
{
    /**
     * Nothing ties recordCount to the goods_list size, because each is set separately.
     */
    data class Result(val goods_list: List<Goods>,
                           val recordCount: Int)
    {
        data class Goods(val goods_id: String,
                              val goods_image: String,
                              val goods_name: String,
                              val pageviews: Int,
                              val safety_factor: Int)
    }
}
