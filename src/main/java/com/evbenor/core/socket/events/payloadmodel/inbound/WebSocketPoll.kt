/*
 * Describes an inbound poll: question, options, creator, and anonymity and hidden-vote flags.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any key is missing.
 */
@Serializable
data class WebSocketPoll(
    val id: String,
    val options: List<WebSocketPollOption>,
    val question: String,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val createdBy: String
)
