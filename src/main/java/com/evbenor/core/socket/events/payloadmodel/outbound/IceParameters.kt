/*
 * Holds an ICE-lite flag, a password and a username fragment as a mutable kotlinx.serialization
 * payload.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every property defaults to null, so JSON that lacks a key still decodes.
 */
@Serializable
data class IceParameters(
    @JsonNames("iceLite")
    var iceLite: Boolean? = null,
    @JsonNames("password")
    var password: String? = null,
    @JsonNames("usernameFragment")
    var usernameFragment: String? = null
)
