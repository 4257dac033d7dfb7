/*
 * Serializable inbound payload model whose only field, a nullable string, defaults to null when
 * absent.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable

@Serializable
internal data class WebSocketEmptyModel(
    val any: String? = null,
): BasePayloadModel()
