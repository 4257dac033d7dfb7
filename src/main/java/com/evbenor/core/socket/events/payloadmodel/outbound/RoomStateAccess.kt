/*
 * Serializable payload carrying four optional string values for mic, webcam, screen share and
 * plugins access.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Each field defaults to null, so JSON lacking any key still decodes.
 */
@Serializable
data class RoomStateAccess(
  @JsonNames("mic") val mic: String? = null,
  @JsonNames("webcam") val webcam: String? = null,
  @JsonNames("screenShare") val screenShare: String? = null,
  @JsonNames("plugins") val plugins: String? = null
)
