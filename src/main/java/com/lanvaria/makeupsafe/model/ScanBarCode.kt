/*
 * Mutable response whose result holds just a goods id string.
 */
package com.lanvaria.makeupsafe.model

data class ScanBarCode(
        var msg: String,
        var result: Result,
        var success: String
){
        data class Result(
                var goods_id: String
        )
}
