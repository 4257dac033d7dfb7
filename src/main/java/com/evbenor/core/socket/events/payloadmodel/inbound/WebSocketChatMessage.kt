/*
 * Decodes a chat payload as a BasePayloadModel; decoding fails without userId, displayName and
 * type, while message and link default to null.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable

@Serializable
data class WebSocketChatMessage(
    val message: String? = null,
    val userId: String,
    val displayName: String,
    val type: Int,
    val link: String? = null,
) : BasePayloadModel()
