package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Both flags default to null, so absent keys decode to null rather than failing.
 */
@Serializable
data class MeetingPeerFlags(
    @JsonNames("hiddenParticipant")
    var hiddenParticipant: Boolean? = null,

    // Also accepts the "recorder" key when decoding JSON
    @JsonNames("recorder")
    var recordere: Boolean? = null,
)
