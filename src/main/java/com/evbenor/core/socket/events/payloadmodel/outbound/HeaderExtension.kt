/*
 * Holds one header-extension entry as a mutable serializable record; every field defaults to null,
 * so decoding accepts any subset of these keys.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class HeaderExtension(
    @JsonNames("kind") var kind: String? = null,
    @JsonNames("uri") var uri: String? = null,
    @JsonNames("preferredId") var preferredId: Int? = null,
    @JsonNames("id") var id: Int? = null,
    @JsonNames("preferredEncrypt") var preferredEncrypt: Boolean? = null,
    @JsonNames("encrypt") var encrypt: Boolean? = null,
    @JsonNames("direction") var direction: String? = null,
)
