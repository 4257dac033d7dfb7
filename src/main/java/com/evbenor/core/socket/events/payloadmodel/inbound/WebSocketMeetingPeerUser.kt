/*
 * Holds one meeting peer's user fields as a kotlinx-serializable payload model. Every property is
 * nullable and defaults to null, so JSON missing any key still decodes, leaving those fields null.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class WebSocketMeetingPeerUser(
    @JsonNames("id") var id: String? = null,
    @JsonNames("userId") var userId: String? = null,
    @JsonNames("displayName") var displayName: String? = null,
    @JsonNames("device") var device: Device? = null,
    @JsonNames("picture") var picture: String? = null,
    @JsonNames("isHost") var isHost: Boolean? = null,
    @JsonNames("webinarHiddenParticipant") var webinarHiddenParticipant: Boolean? = null,
    @JsonNames("flags") var flags: MeetingPeerFlags? = null,
    @JsonNames("metadata") var metadata: MeetingPeerMetadata? = null,
    @JsonNames("clientSpecificId") var clientSpecificId: String? = null,
    @JsonNames("audioMuted") var audioMuted: Boolean? = null,
    @JsonNames("hiddenParticipant") var hiddenParticipant: Boolean? = null
) : BasePayloadModel()
