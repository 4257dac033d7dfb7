/*
 * Holds the join-room payload as a kotlinx-serializable data class extending BasePayloadModel,
 * with waitlist state, peer lists, start time and host status.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every property defaults to null except isHost, so decoding JSON that lacks isHost fails, while
 * any other key may be absent.
 */
@Serializable
data class WebSocketJoinRoomModel(
    @JsonNames("waitlisted") val waitlisted: Boolean? = null,
    @JsonNames("peers") val peers: List<WebSocketMeetingPeerUser>? = null,
    @JsonNames("legacyMode") val legacyMode: Int? = null,
    @JsonNames("waitlistedPeers") val waitlistedPeers: List<WebSocketMeetingPeerUser>? = null,
    val startedAt: String? = null,
    val isHost: Boolean,
) : BasePayloadModel()
