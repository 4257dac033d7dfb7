/*
 * Models a payload that maps string keys to WebSocketPoll entries, extending BasePayloadModel.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * When the polls field is missing from the input, it defaults to null rather than an empty map.
 */
@Serializable
internal data class WebSocketPollsModel(
    @JsonNames("polls") val polls: Map<String, WebSocketPoll>? = null
) : BasePayloadModel()
