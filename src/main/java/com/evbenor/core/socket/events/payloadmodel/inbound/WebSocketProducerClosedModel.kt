package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The id of the producer the server closed; null when the payload omits it.
 */
@Serializable
internal data class WebSocketProducerClosedModel(
    @JsonNames("id")
    var id: String? = null,
) : BasePayloadModel()
