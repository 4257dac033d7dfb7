/*
 * Serializable model that pairs an RTCP feedback type with its parameter.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Both fields default to null, so a JSON object missing either key still decodes.
 */
@Serializable
data class CodecRtcpFeedback(
    /**
     * RTCP feedback type.
     */
    @JsonNames("type")
    var type: String? = null,

    /**
     * RTCP feedback parameter.
     */
    @JsonNames("parameter")
    var parameter: String? = null
)
