/*
 * Models a product-list reply: a message, a success value kept as a string, and a result holding
 * goods plus the option lists used to filter them.
 */
package com.lanvaria.makeupsafe.model

data class ProductListModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    /**
     * recordCount is stored apart from goods_list, so nothing here makes it equal that list's
     * size.
     */
    data class Result(
        val brand_list: List<Brand>,
        val category_list: List<Category>,
        val country_list: List<Country>,
        val effect_list: List<Effect>,
        val goods_list: List<Goods>,
        val recordCount: Int
    ) {
        data class Goods(
            val goods_id: String,
            val goods_image: String,
            val goods_name: String,
            val pageviews: Int,
            val safety_factor: Int
        )

        /**
         * isSelected is the only var in these classes, so a selection can be toggled in place;
         * since data-class equality includes it, toggling also changes equals and hashCode.
         */
        data class Effect(
            var isSelected: Boolean,
            val effect_id: String,
            val effect_name: String
        )

        data class Country(
            var isSelected: Boolean,
            val country_id: String,
            val country_name: String
        )

        data class Brand(
            var isSelected: Boolean,
            val brand_id: String,
            val brand_name: String
        )

        data class Category(
            var isSelected: Boolean,
            val category_id: String,
            val category_name: String,
            val icon_url: String
        )
    }
}
