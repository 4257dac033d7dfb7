/*
 * Setup-screen theme toggle of a user preset, read from isEnabled or is_enabled, and null when
 * both are absent.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class UserPresetSetupScreenTheme(
    @JsonNames("is_enabled") var isEnabled: Boolean? = null,
)
