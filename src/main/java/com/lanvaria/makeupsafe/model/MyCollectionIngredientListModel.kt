/*
 * Immutable nested data classes holding a message, a success string and an ingredient result.
 */
package com.lanvaria.makeupsafe.model

data class MyCollectionIngredientListModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    data class Result(
        val ingredient_list: List<Ingredient>,
        val recordCount: Int
    ) {
        data class Ingredient(
            val cas_no: String,
            val ingredient_id: String,
            val ingredient_name: String,
            val security: String,
            val security_grade: Int
        )
    }

}
