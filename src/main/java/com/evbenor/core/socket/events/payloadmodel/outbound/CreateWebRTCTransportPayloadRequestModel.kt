/*
 * Internal serializable request body for creating a WebRTC transport, carrying three boolean
 * flags: forceTcp, producing and consuming.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * No field has a default value, so decoding fails unless all three keys are present.
 */
@Serializable
internal data class CreateWebRTCTransportPayloadRequestModel(
    @JsonNames("forceTcp")
    val forceTcp: Boolean,
    @JsonNames("producing")
    val producing: Boolean,
    @JsonNames("consuming")
    val consuming: Boolean
)
