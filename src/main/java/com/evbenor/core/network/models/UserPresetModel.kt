/*
 * Holds a user preset read from JSON; every field defaults to null, so keys missing from the input
 * decode without error.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames only adds aliases for decoding: preset_name or presetName both fill presetName, but
 * encoding writes presetName.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class UserPresetModel(
    @JsonNames("permissions")
    val permissions: UserPresetPermissionsModel? = null,
    @JsonNames("theme")
    val theme: UserPresetThemeModel? = null,
    @JsonNames("version")
    val version: String? = null,
    @JsonNames("preset_name")
    val presetName: String? = null,
)
