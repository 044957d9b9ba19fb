/*
 * Models a response envelope whose result nests a list of help questions, each an id-name pair.
 */
package com.lanvaria.makeupsafe.model

data class HelpCenterListModel(
    val msg: String,
    val result: Result,
    val success: String
){
    data class Result(
        val help_question_list: List<HelpQuestion>
    ){
        data class HelpQuestion(
            val question_id: String,
            val question_name: String
        )
    }
}
