/*
 * Mutable holder pairing an effect's display name with its identifier.
 */
package com.lanvaria.makeupsafe.model

data class ProductEffectFilterModel(
    var effectName: String,
    var effectId: String
)
