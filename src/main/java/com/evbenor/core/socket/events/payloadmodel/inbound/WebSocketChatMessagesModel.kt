/*
 * Holds the chat messages of an inbound socket payload as a serializable BasePayloadModel.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A missing messages field decodes to null, not an empty list.
 */
@Serializable
data class WebSocketChatMessagesModel(
    @JsonNames("messages")
    val messages: List<WebSocketChatMessage>? = null
) : BasePayloadModel()
