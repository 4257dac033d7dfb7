package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Model class for consumer websocket event
 */
@Suppress("PropertyName")
@Serializable
internal data class WebSocketConsumerModel(
    @JsonNames("peerId") var peerId: String? = null,
    @JsonNames("producerId") var producerId: String? = null,
    @JsonNames("id") var id: String? = null,
    @JsonNames("kind") var kind: String? = null,
    @JsonNames("rtpParameters") var rtpParameters: ConsumerRtpParameters? = null,
    @JsonNames("type") var type: String? = null,
    @JsonNames("appData") var appData: ConsumerAppData? = null,
    @JsonNames("remotelyPaused") val remotelyPaused: Boolean? = null,
    @JsonNames("producerPaused") val producerPaused: Boolean? = null
) : BasePayloadModel()
