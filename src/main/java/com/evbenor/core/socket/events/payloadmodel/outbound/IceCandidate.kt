/*
 * Holds one ICE candidate for kotlinx.serialization JSON; every field is nullable with a null
 * default, so missing keys decode as null.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class IceCandidate(
    @JsonNames("foundation")
    var foundation: String? = null,
    @JsonNames("ip")
    var ip: String? = null,
    @JsonNames("port")
    var port: Int? = null,
    @JsonNames("priority")
    var priority: Int? = null,
    @JsonNames("protocol")
    var protocol: String? = null,
    @JsonNames("type")
    var type: String? = null,
    @JsonNames("tcpType")
    var tcpType: String? = null
)
