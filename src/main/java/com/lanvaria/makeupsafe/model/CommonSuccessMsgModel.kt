/*
 * Holds only the msg and success strings of a status envelope, with no result.
 */
package com.lanvaria.makeupsafe.model

data class CommonSuccessMsgModel(
    val msg: String,
    val success: String
)
