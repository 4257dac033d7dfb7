/*
 * Carries a transport id and producing flag from an inbound socket payload as a serializable
 * BasePayloadModel.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Both fields default to null, so a payload missing either one still decodes.
 */
@Serializable
data class WebSocketConnectTransportModel(
    @JsonNames("id")
    val id: String? = null,
    @JsonNames("producing")
    val producing: Boolean? = null
) : BasePayloadModel()
