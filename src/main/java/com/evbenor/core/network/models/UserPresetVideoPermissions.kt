/*
 * Serializable video permission settings; each field is nullable and stays null when its key is
 * absent.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding accepts both frame_rate and frameRate for frameRate, but encoding writes frameRate.
 */
@Serializable
data class UserPresetVideoPermissions(
       @JsonNames("allow")
       val allow: Boolean? = null,
       @JsonNames("quality")
       val quality: String? = null,
       @JsonNames("frame_rate")
       val frameRate: Int? = null,
)
