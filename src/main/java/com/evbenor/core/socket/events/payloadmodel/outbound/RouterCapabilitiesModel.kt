/*
 * Serializable outbound payload that lists codecs and header extensions, declared as a
 * BasePayloadModel subclass so it can be passed wherever that base type is accepted.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Either list may be missing from the JSON and then stays null, so an empty list and an absent one
 * stay distinct.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class RouterCapabilitiesModel(
    @JsonNames("codecs")
    val codecs: List<Codec>? = null,
    @JsonNames("headerExtensions")
    val headerExtensions: List<HeaderExtension>? = null,
): BasePayloadModel()
