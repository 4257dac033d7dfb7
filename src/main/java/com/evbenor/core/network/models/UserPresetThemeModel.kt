/*
 * Decodes a user preset's theme from JSON into nullable sections, each defaulting to null, so any
 * missing key still yields a model.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames adds snake_case keys as decode-only alternatives to the property names, so encoding
 * still writes camelCase keys such as setupScreen.
 */
@Serializable
data class UserPresetThemeModel(
    @JsonNames("setup_screen")
    var setupScreen: UserPresetSetupScreenTheme? = null,
    @JsonNames("alone_here")
    var aloneHere: UserPresetAloneHereTheme? = null,
    @JsonNames("waiting_room")
    var waitingRoom: UserPresetWaitingRoomTheme? = null,
    @JsonNames("control_bar")
    var controlBar: UserPresetControlBarTheme? = null,
    @JsonNames("header")
    var header: UserPresetHeaderTheme? = null,
    @JsonNames("pip_mode")
    var pipMode: Boolean? = null,
    @JsonNames("auto_tune")
    var autoTune: Boolean? = null,
    @JsonNames("grid")
    var grid: UserPresetGridTheme? = null,
    @JsonNames("colors")
    var colors: UserPresetColorsTheme? = null,
)
