/*
 * Decodes an inbound socket payload whose JSON object holds one required poll under the key
 * "poll".
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class WebSocketPollModel(
    @JsonNames("poll")
    val poll: WebSocketPoll
): BasePayloadModel()
