/*
 * Screen-share settings of a user preset, serialized as JSON, where a missing key leaves its field
 * null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding accepts both frameRate and frame_rate for the frame rate.
 */
@Serializable
data class UserPresetScreenSharePermissions(
    @JsonNames("allow") val allow: Boolean? = null,
    @JsonNames("quality") val quality: String? = null,
    @JsonNames("frame_rate") val frameRate: Int? = null,
)
