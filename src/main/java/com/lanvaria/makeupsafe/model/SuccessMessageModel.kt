/*
 * Pairs two read-only strings, success and msg, in one value.
 */
package com.lanvaria.makeupsafe.model

data class SuccessMessageModel(
    val success : String,
    val msg : String
)
