/*
 * Decodes an inbound mute event's peer id with kotlinx.serialization, as a BasePayloadModel
 * subtype.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * peerId stays null when the JSON omits it.
 */
@Serializable
data class WebSocketPeerMuteModel (

    @JsonNames("peerId")
    var peerId: String? = null

) : BasePayloadModel()
