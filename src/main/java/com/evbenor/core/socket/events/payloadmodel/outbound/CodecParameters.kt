/*
 * Holds optional codec parameters for an outbound socket payload, with every field left null when
 * its key is absent.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames sets alternative keys used only when decoding, so encoding writes the Kotlin property
 * names, such as profileId.
 */
@Serializable
data class CodecParameters(
  @JsonNames("x-google-start-bitrate")
  var xGoogleStartBitrate: Int? = null,
  @JsonNames("apt")
  var apt: Int? = null,
  @JsonNames("profile-id")
  var profileId: Int? = null,
  @JsonNames("packetization-mode")
  var packetizationMode: Int? = null,
  @JsonNames("level-asymmetry-allowed")
  var levelAsymmetryAllowed: Int? = null,
  @JsonNames("profile-level-id")
  var profileLevelId: String? = null,
)
