/*
 * Models one DTLS fingerprint as an algorithm name and a value string.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Either field may be absent when decoding, in which case it stays null.
 */
@Serializable
internal data class Fingerprint(
    @JsonNames("algorithm")
    var algorithm: String? = null,
    @JsonNames("value")
    var value: String? = null
)
