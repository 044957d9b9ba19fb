/*
 * Holds a response's message, its success string and a Result of four string fields, with
 * data-class equality, copy and toString.
 */
package com.lanvaria.makeupsafe.model

data class ProductInfoOtherInfoModel(val msg:String,
                                     val result:Result,
                                     val success:String){

    data class Result(val sensory_index:String,
                      val shelf_life:String,
                      val storage:String,
                      val usage_method:String)
}
