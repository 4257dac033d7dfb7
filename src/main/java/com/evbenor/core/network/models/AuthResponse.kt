/*
 * Serializable wrapper that nests one Auth record under the authResponse key.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val authResponse: Auth
)
