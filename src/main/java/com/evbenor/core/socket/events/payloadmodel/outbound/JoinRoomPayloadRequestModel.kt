/*
 * Holds the outbound join-room payload as a serializable data class: device, display name, RTP
 * capabilities, and legacy and muted flags that both default to false.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import com.evbenor.core.socket.events.payloadmodel.inbound.Device
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every property has a default, so decoding tolerates missing keys.
 */
@Serializable
data class JoinRoomPayloadRequestModel(
    @JsonNames("device")
    var device: Device? = null,
    @JsonNames("displayName")
    var displayName: String? = null,
    @JsonNames("rtpCapabilities")
    var rtpCapabilities: RouterCapabilitiesModel? = null,
    @JsonNames("isLegacy")
    var isLegacy: Boolean = false,
    @JsonNames("audioMuted")
    var audioMuted: Boolean = false
)
