/*
 * Holds a page index response as nested data classes: a message and success string wrap one
 * Result, which carries non-null lists of adverts, brands, categories and goods plus user and
 * theme strings. Fields compare by content through data-class equals and hashCode.
 */
package com.lanvaria.makeupsafe.model

import java.io.Serializable

data class PageIndexModel  (

        val msg: String,
        val result: Result,
        val success: String
) {

        data class Result(
                val advert_list: List<Advert>,
                val brand_list: List<Brand>,
                val category_list: List<Category>,
                val date: String,
                val goods_list: List<Goods>,
                val headimgurl: String,
                val nickname: String,
                val sign_image: String,
                val theme_dark_color: String,
                val theme_light_color: String
        ) {
                /**
                 * Counts such as pageviews and safety_factor are typed as String, so they need
                 * parsing before any arithmetic or numeric sorting.
                 */
                data class Goods(
                        val goods_id: String,
                        val goods_image: String,
                        val goods_name: String,
                        val pageviews: String,
                        val safety_factor: String

                )
                data class Brand(
                        val brand_id: String,
                        val brand_logo: String,
                        val brand_name: String,
                        val image_url: String
                )
                /**
                 * Only this nested type is Serializable. Its isSelected is the one var, so
                 * toggling it changes equals and hashCode, which matters if a Category sits in a
                 * hash-based set or map key.
                 */
                data class  Category(
                        var isSelected:Boolean,
                        val category_id:String,
                        val category_name:String,
                        val icon_url:String
                ):Serializable
                data class Advert(
                        val advert_type: Int,
                        val image_url: String

                )
        }
}
