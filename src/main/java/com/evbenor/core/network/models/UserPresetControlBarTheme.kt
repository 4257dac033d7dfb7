/*
 * Decodes a control bar theme made of an enabled flag and element settings, each left null when
 * its key is absent.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames only adds alternative names for decoding, so "is_enabled" is also read, while encoding
 * still writes isEnabled.
 */
@Serializable
data class UserPresetControlBarTheme(
    @JsonNames("is_enabled")
    var isEnabled: Boolean? = null,
    @JsonNames("elements")
    var elements: UserPresetControlBarThemeElements? = null
)
