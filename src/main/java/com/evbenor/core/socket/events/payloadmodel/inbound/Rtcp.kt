/*
 * Decodes RTCP settings from JSON; every field is optional and stays null when its key is absent.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Rtcp(
    @JsonNames("cname") val cname: String? = null,
    @JsonNames("reducedSize") val reducedSize: Boolean? = null,
    @JsonNames("mux") val mux: Boolean? = null
)
