/*
 * Immutable data classes that hold a response made of a message, a success string and a Result
 * about one ingredient. The Result holds its identifiers, text fields, favourite flag, counts,
 * security values and lists of dangers, effects and goods. The data class modifier generates
 * equality, copy and toString for each class.
 */
package com.lanvaria.makeupsafe.model

data class ProductInfoIngredientDiscriptionModel(val msg:String,
                                         val result:Result,
                                         val success:String){
    data class Result(val cas_no:String,
                      val danger_list:List<Danger>,
                      val effect_list:List<Effect>,
                      val goods_list:List<Goods>,
                      val ingredient_info:String,
                      val ingredient_name:String,
                      val ingredient_name_en:String,
                      val isFavorite:Int,
                      val recordCount:Int,
                      val security:String,
                      val security_grade:Int){
        /**
         * Goods is nested inside Result, so code outside this file refers to it as
         * ProductInfoIngredientDiscriptionModel.Result.Goods.
         */
        data class Goods(val goods_id:String,
                         val goods_image:String,
                         val goods_name:String,
                         val pageviews:Int,
                         val safety_factor:Int)

        data class Effect(val effect_name:String)

        data class Danger(val danger_name:String)

    }
}
