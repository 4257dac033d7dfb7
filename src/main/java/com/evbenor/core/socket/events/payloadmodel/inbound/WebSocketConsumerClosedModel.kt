/*
 * Describes an inbound socket event payload as a serializable model whose only field, an optional
 * id, defaults to null.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class WebSocketConsumerClosedModel(
    @JsonNames("id")
    var id: String? = null,
): BasePayloadModel()
