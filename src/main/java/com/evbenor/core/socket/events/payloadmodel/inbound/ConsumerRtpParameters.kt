/*
 * Serializable data holder for RTP settings: codec, header-extension and encoding lists, an Rtcp
 * block and a mid string.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.outbound.Codec
import com.evbenor.core.socket.events.payloadmodel.outbound.HeaderExtension
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every field defaults to null, so JSON lacking any key still decodes, and callers must null-check
 * each value.
 */
@Serializable
data class ConsumerRtpParameters(
    @JsonNames("codecs")
    val codecs: List<Codec>? = null,
    @JsonNames("headerExtensions")
    val headerExtensions: List<HeaderExtension>? = null,
    @JsonNames("encodings")
    val encodings: List<Encodings>? = null,
    @JsonNames("rtcp")
    val rtcp: Rtcp? = null,
    @JsonNames("mid")
    val mid: String? = null,
)
