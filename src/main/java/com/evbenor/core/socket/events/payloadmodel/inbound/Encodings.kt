/*
 * Holds one inbound encoding entry decoded from JSON, pairing an optional ssrc with optional Rtx
 * data and scalability mode.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Each key missing from the JSON decodes to null through its property default.
 */
@Serializable
data class Encodings(
    @JsonNames("ssrc")
    val ssrc: Int? = null,

    @JsonNames("rtx")
    val rtx: Rtx? = null,

    @JsonNames("scalabilityMode")
    val scalabilityMode: String? = null,
)
