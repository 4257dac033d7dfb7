package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * AppData
 */
@Serializable
internal data class ConsumerAppData(
    @JsonNames("screenShare")
    val screenShare: Boolean? = false,
    @JsonNames("peerId")
    val peerId: String,
)
