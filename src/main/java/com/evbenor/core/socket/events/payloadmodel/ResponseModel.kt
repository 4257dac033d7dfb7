/*
 * Serializable envelope holding a type string and its raw, unparsed JSON payload object.
 */
package com.evbenor.core.socket.events.payloadmodel

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ResponseModel(
    val type: String,
    val payload: JsonObject
)
