/*
 * Wraps a list of themes, each with dark and light colour strings and an id, beside msg and
 * success strings.
 */
package com.lanvaria.makeupsafe.model

data class ThemeListModel(
    var msg: String,
    var result: Result,
    var success: String
) {
    data class Result(
        var theme_list: List<Theme>
    ) {
        data class Theme(
            var theme_album: Any,
            var theme_dark_color: String,
            var theme_light_color: String,
            var theme_id: String
        )
    }
}
