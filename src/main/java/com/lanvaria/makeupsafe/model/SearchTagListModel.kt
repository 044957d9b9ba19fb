/*
 * Wraps the effect entries of a tag search response in status fields, and every property here is a
 * mutable var.
 */
package com.lanvaria.makeupsafe.model

data class SearchTagListModel(
    var msg: String,
    var result: Result,
    var success: String

){

    data class Result(

        var effect_list: List<Effect>

    ){

        data class Effect(

            var effect_id: String,
            var effect_name: String
        )
    }
}
