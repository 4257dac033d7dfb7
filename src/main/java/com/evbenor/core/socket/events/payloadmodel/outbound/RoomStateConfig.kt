/*
 * Serializable outbound model that holds a room's join restrictions and its access settings.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Both fields default to null, so JSON that lacks either key still decodes and leaves that field
 * null.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class RoomStateConfig(
    @JsonNames("joinRestrictions")
    val joinRestrictions: List<String>? = null,
    @JsonNames("access")
    val access: RoomStateAccess? = null,
)
