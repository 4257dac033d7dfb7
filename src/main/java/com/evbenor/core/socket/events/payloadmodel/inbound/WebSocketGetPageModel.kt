/*
 * Inbound socket payload carrying a list of peer ids.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A missing peerIds key decodes to null.
 */
@Serializable
internal data class WebSocketGetPageModel(@JsonNames("peerIds") var peerIds: List<String>? = null) :
    BasePayloadModel()
