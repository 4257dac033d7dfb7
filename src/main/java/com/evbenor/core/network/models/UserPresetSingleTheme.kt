/*
 * Serializable theme settings whose nullable fields default to null, so decoded JSON may omit
 * either key.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class UserPresetSingleTheme(
       @JsonNames("maxVideoCount")
       var maxVideoCount: Int? = null,
       @JsonNames("videoFit")
       var videoFit: String? = null,
)
