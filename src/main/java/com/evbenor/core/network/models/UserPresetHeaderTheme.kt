/*
 * Header theme model: an on/off flag plus element settings.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every field is nullable and defaults to null.
 */
@Serializable
data class UserPresetHeaderTheme(
    @JsonNames("is_enabled") var isEnabled: Boolean? = null,
    @JsonNames("elements") var elements: UserPresetHeaderThemeElements? = null
)
