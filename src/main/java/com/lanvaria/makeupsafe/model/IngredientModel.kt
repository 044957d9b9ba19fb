/*
 * Holds one ingredient's name, number and safety rating, all as mutable strings.
 */
package com.lanvaria.makeupsafe.model

data class IngredientModel(
    var name: String,
    var no: String,
    var safeRate: String
)
