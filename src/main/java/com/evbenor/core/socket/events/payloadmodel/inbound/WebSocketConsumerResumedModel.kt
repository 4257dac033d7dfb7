/*
 * Serializable model for an inbound socket event payload carrying one optional id string, left
 * null when the JSON omits it.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class WebSocketConsumerResumedModel(
    @JsonNames("id")
    var id: String? = null,
): BasePayloadModel()
