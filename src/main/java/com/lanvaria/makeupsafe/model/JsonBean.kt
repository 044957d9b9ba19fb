package com.lanvaria.makeupsafe.model

/**
 * One province of assets/province.json: its cities, each with its areas.
 */
data class JsonBean(
    val name: String,
    val cityList: List<City>
) {
    data class City(
        val name: String,
        val area: List<String>
    )
}
