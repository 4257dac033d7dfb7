package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The peers the server selected for the active view; null when the payload omits them.
 */
@Serializable
internal data class WebSocketSelectedPeersModel(
    @JsonNames("peerIds")
    var peerIds: List<String>? = null,
) : BasePayloadModel()
