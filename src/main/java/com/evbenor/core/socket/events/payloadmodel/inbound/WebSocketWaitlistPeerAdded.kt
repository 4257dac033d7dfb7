package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A peer that joined the waiting list.
 */
@Serializable
internal data class WebSocketWaitlistPeerAdded(
    @JsonNames("id")
    var id: String? = null,
) : BasePayloadModel()
