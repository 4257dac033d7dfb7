/*
 * Serializable envelope that nests an AuthResponse under a data key.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateParticipantResponseWrapper(
    val data: AuthResponse
)
