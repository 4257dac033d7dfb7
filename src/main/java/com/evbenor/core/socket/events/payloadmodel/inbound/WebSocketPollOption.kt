/*
 * Decoded poll option with text, vote list and count, each required since none has a default.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketPollOption(
    val text: String,
    val votes: List<WebSocketPollVote>,
    val count: Int
) {
}
