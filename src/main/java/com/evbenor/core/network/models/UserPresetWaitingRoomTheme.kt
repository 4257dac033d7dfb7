/*
 * Holds two optional waiting-room flags; decoding also accepts snake_case keys, and missing keys
 * stay null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class UserPresetWaitingRoomTheme(
    @JsonNames("is_enabled") var isEnabled: Boolean? = null,
    @JsonNames("enable_preview") var enablePreview: Boolean? = null
)
