/*
 * Pairs a position with a mutable ArrayList of Country entries.
 */
package com.lanvaria.makeupsafe.model

import java.util.ArrayList

data class BannerOrginalModel(
    var position: Int,
    var countryList: ArrayList<Country>
) {
    /**
     * image_album is typed Any, so readers must check its runtime type before use.
     */
    data class Country(
        var country_id: String,
        var country_name: String,
        var image_album: Any,
        var country_position: Int
    )
}
