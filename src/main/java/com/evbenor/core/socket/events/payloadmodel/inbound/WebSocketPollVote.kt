/*
 * Serializable model holding a poll vote's id and name, both required strings.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketPollVote(
    val id: String,
    val name: String,
)
