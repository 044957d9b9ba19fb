/*
 * Models a response envelope carrying one question's name and its answer.
 */
package com.lanvaria.makeupsafe.model

data class HelpDetailsModel(
    val msg: String,
    val result: Result,
    val success: String
){
    data class Result(
        val answer: String,
        val question_name: String
    )
}
