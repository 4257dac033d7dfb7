/*
 * Inbound socket payload naming the peer that left.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Key id also fills peerId, which is required.
 */
@Serializable
internal data class WebSocketPeerLeftModel(@JsonNames("id") var peerId: String) : BasePayloadModel()
