/*
 * Holds an optional video count limit and a video fit setting for JSON.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Both fields default to null, so either key may be absent when decoding.
 */
@Serializable
data class UserPresetMultiTheme(
  @JsonNames("maxVideoCount") var maxVideoCount: Int? = null,
  @JsonNames("videoFit") var videoFit: String? = null
)
