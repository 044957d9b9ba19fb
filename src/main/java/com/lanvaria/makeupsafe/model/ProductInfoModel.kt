/*
 * Immutable data classes give the shape of a product lookup reply: a message and success string
 * wrap one Result, which nests lists of Comment, Ingredient and Effect records. Nothing here
 * parses or validates any value.
 */
package com.lanvaria.makeupsafe.model

data class ProductInfoModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    /**
     * Counts like comment_count and ingredient_number sit beside comment_list and ingredient_list,
     * and nothing here keeps them equal to the list sizes.
     */
    data class Result(
        val color_green_width: String,
        val color_red_width: String,
        val color_yellow_width: String,
        val comment_count: Int,
        val comment_list: List<Comment>,
        val country_icon: String,
        val country_id: String,
        val country_name: String,
        val effect_list: List<Effect>,
        val essence_number: Int,
        val goods_name: String,
        val goods_name_en: String,
        val image_url: String,
        val ingredient_list: List<Ingredient>,
        val ingredient_number: Int,
        val isFavorite: Int,
        val license_number: String,
        val pregnant_number: Int,
        val preservative_number: Int,
        val risk_number: Int,
        val safety_factor: String,
        val ingredient_img: String
    ) {
        data class Comment(
            val comment_date: String,
            val comment_info: String,
            val headimgurl: String,
            val nickname: String,
            val star: Int,
            val user_id: String
        )

        /**
         * security_grade and security are stored as separate fields, with no check linking them.
         */
        data class Ingredient(
            val acne: Int,
            val ingredient_id: String,
            val ingredient_name: String,
            val objective: String,
            val security: String,
            val security_grade: Int,
            val stimulate: Int
        )

        /**
         * Each Effect carries its own ingredient_number, separate from the one on Result.
         */
        data class Effect(
            val effect_id: String,
            val effect_name: String,
            val ingredient_number: Int
        )
    }
}
