/*
 * Grid theme holding multi and single sub-themes and a default view name.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Nullable defaults let absent JSON keys decode as null.
 */
@Serializable
data class UserPresetGridTheme(
    @JsonNames("multi") var multi: UserPresetMultiTheme? = null,
    @JsonNames("single") var single: UserPresetSingleTheme? = null,
    @JsonNames("defaultView") var defaultView: String? = null
)
