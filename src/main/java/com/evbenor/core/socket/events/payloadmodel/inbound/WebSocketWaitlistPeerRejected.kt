package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A waiting peer that was turned away.
 */
@Serializable
internal data class WebSocketWaitlistPeerRejected(
    @JsonNames("id")
    var id: String? = null,
) : BasePayloadModel()
