package com.lanvaria.makeupsafe.model

/**
 * safeRate is held as text, so sorting on it orders characters, not values.
 */
data class ProductInfoSafeRateModel(
    var safeName: String,
    var safeRate: String
) {
}
