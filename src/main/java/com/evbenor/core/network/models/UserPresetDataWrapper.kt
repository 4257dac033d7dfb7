/*
 * Models a decoded response envelope carrying a success flag, a message and a UserPresetData
 * payload.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Each field defaults to null, so keys missing from the input still decode.
 */
@Serializable
data class UserPresetDataWrapper(
    @JsonNames("success")
    val success: Boolean? = null,
    @JsonNames("message")
    val message: String? = null,
    @JsonNames("data")
    val data: UserPresetData? = null,
)
