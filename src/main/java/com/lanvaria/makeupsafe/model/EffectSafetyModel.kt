/*
 * Nested data classes: a message and success string wrap a Result whose list holds Ingredient
 * entries.
 */
package com.lanvaria.makeupsafe.model

data class EffectSafetyModel(var msg: String,
                             var result: Result,
                             var success: String)
{
    data class Result(var ingredient_list: List<Ingredient>) {

        /**
         * Every property is var, so instances can be changed in place after construction.
         */
        data class Ingredient(var acne: Int,
                              var ingredient_id: String,
                              var ingredient_name: String,
                              var objective: String,
                              var security: String,
                              var security_grade: Int,
                              var stimulate: Int)
    }
}
