package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A waiting peer that was let in.
 */
@Serializable
internal data class WebSocketWaitlistPeerAccepted(
    @JsonNames("id")
    var id: String? = null,
) : BasePayloadModel()
