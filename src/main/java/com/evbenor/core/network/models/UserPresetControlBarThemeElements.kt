/*
 * Holds nullable on/off flags for each control bar element of a user preset, read and written as
 * JSON through kotlinx.serialization.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every flag defaults to null, so a key missing from the JSON decodes as null rather than false,
 * and callers can tell unset from disabled.
 */
@Serializable
data class UserPresetControlBarThemeElements(
    @JsonNames("plugins")
    var plugins: Boolean? = null,
    @JsonNames("screenshare")
    var screenshare: Boolean? = null,
    @JsonNames("invite")
    var invite: Boolean? = null,
    @JsonNames("participants")
    var participants: Boolean? = null,
    @JsonNames("chat")
    var chat: Boolean? = null,
    @JsonNames("reactions")
    var reactions: Boolean? = null,
    @JsonNames("polls")
    var polls: Boolean? = null,
    @JsonNames("fullscreen")
    var fullscreen: Boolean? = null,
    @JsonNames("layout")
    var layout: Boolean? = null
)
