/*
 * Immutable nested holders for an ingredient search response: msg and success strings wrap a
 * Result holding X entries.
 */
package com.lanvaria.makeupsafe.model

data class SearchResultIngredientModel(
    val msg: String,
    val result: Result,
    val success: String
) {
    /**
     * recordCount is stored separately, so nothing ties it to list.size.
     */
    data class Result(
        val list: List<X>,
        val recordCount: Int
    ) {
        data class X(
            val ingredient_id: String,
            val ingredient_name: String,
            val ingredient_name_en: String,
            val cas_no: String,
            val security: String,
            val security_grade: Int
        )
    }
}
