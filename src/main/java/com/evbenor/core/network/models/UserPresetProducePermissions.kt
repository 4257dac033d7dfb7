/*
 * Holds produce permissions: video and screenshare nest permission objects, while audio is a plain
 * flag.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Each field defaults to null, so JSON missing any key still decodes.
 */
@Serializable
data class UserPresetProducePermissions(
    @JsonNames("video")
    val video: UserPresetVideoPermissions? = null,

    @JsonNames("audio")
    val audio: Boolean? = null,

    @JsonNames("screenshare")
    val screenshare: UserPresetScreenSharePermissions? = null
)
