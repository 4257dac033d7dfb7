/*
 * Carries an optional room state in an outbound socket payload; it is serializable with
 * kotlinx.serialization.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A missing roomState key decodes to the null default.
 */
@Serializable
internal data class WebSocketRoomStateModel(
    @JsonNames("roomState")
    val roomState: RoomState? = null
) : BasePayloadModel()
