/*
 * Holds a keyword search response: a status message, a success string and the matched goods, each
 * given by id and name.
 */
package com.lanvaria.makeupsafe.model

data class SearchKeyModel(val msg: String, val result: Result, val success: String) {
    data class Result(val goods_list: List<Goods>) {
        data class Goods(val goods_id: String, val goods_name: String)
    }
}
