/*
 * Models DTLS parameters as a list of Fingerprint entries plus a role string.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Both fields default to null, so a payload missing either key still decodes.
 */
@Serializable
internal data class DtlsParameters(
    @JsonNames("fingerprints")
    var fingerprints: List<Fingerprint>? = null,
    @JsonNames("role")
    var role: String? = null
)
