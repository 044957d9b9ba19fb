/*
 * Immutable data classes for a product lookup response, where a status message and flag wrap one
 * result holding the product's names, counts, colour widths, comments, effects and ingredients.
 */
package com.lanvaria.makeupsafe.model

/**
 * success is typed as a String, not a Boolean, so callers compare its text rather than test it as
 * a flag.
 */
data class GoodsInfoModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    /**
     * isFavorite is an Int, and the three colour widths and safety_factor are strings, so any
     * arithmetic on them needs parsing first.
     */
    data class Result(
        val color_green_width: String,
        val color_red_width: String,
        val color_yellow_width: String,
        val comment_count: Int,
        val comment_list: List<Comment>,
        val country_icon: String,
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
        val safety_factor: String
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
         * security is free text, while security_grade, acne and stimulate are integers.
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
         * This ingredient_number belongs to each effect and is a separate value from the Result
         * field of the same name.
         */
        data class Effect(
            val effect_id: String,
            val effect_name: String,
            val ingredient_number: Int
        )
    }
}
