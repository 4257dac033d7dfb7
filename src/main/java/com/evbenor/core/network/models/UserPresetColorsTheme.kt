/*
 * Carries six nullable strings decoded by kotlinx.serialization; any key missing from the JSON
 * leaves its property null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
public data class UserPresetColorsTheme(
    @JsonNames("primary")
    var primary: String? = null,
    @JsonNames("secondary")
    var secondary: String? = null,
    @JsonNames("text")
    var text: String? = null,
    @JsonNames("background")
    var background: String? = null,
    @JsonNames("textPrimary")
    var textPrimary: String? = null,
    @JsonNames("videoBackground")
    var videoBackground: String? = null
)
