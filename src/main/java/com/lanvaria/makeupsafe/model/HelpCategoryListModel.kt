/*
 * Models a response envelope whose result nests a list of help categories, each an id-name pair.
 */
package com.lanvaria.makeupsafe.model

data class HelpCategoryListModel(
    val msg: String,
    val result: Result,
    val success: String
){
    data class Result(
        val help_category_list: List<HelpCategory>
    ){
        data class HelpCategory(
            val category_id: String,
            val category_name: String
        )
    }
}
