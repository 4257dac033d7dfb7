/*
 * Carries a room's state as a kotlinx-serializable payload in which every field is optional.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class RoomState(
    @JsonNames("displayTitle")
    val displayTitle: String? = null,
    @JsonNames("peers")
    val peers: List<WebSocketMeetingPeerUser>? = null,
    @JsonNames("lockedMode")
    val lockedMode: Boolean? = null,
    @JsonNames("roomUUID")
    val roomUUID: String? = null,
    @JsonNames("config")
    val config: RoomStateConfig? = null,
    @JsonNames("plugins")
    val plugins: List<String>? = null,
    @JsonNames("roomName")
    val roomName: String? = null,
)
