/*
 * Reads an optional flag from is_enabled or isEnabled; a missing key decodes to null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class UserPresetAloneHereTheme(
    @JsonNames("is_enabled") var isEnabled: Boolean? = null
)
