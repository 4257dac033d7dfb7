/*
 * Holds a peer's view type, decoded from JSON under either the "viewType" or the "view_type" key.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class MeetingPeerMetadata(
    @JsonNames("view_type") var viewType: String?
)
