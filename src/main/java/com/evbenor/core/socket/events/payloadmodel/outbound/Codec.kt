/*
 * Holds one codec's description as a serializable record; every field is nullable and defaults to
 * null, so JSON lacking any key still decodes.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Codec(
    @JsonNames("kind") var kind: String? = null,
    @JsonNames("mimeType") var mimeType: String? = null,
    @JsonNames("payloadType") var payloadType: Int? = null,
    @JsonNames("clockRate") var clockRate: Int? = null,
    @JsonNames("channels") var channels: Int? = null,
    @JsonNames("rtcpFeedback") var rtcpFeedback: List<CodecRtcpFeedback>? = null,
    @JsonNames("parameters") var parameters: CodecParameters? = null,
    @JsonNames("preferredPayloadType") var preferredPayloadType: Int? = null,
)
