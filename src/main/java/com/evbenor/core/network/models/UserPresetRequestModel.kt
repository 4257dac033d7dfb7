/*
 * Serializable request body of four optional strings; any key missing from decoded JSON leaves its
 * field null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class UserPresetRequestModel(
  @JsonNames("authToken")
  val authToken: String? = null,
  @JsonNames("clientType")
  val clientType: String? = null,
  @JsonNames("roomName")
  val roomName: String? = null,
  @JsonNames("version") val version: String? = null,
)
