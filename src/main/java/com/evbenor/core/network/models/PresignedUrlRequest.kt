/*
 * Serializable model pairing a required room name with a filename that may be null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlRequest(
    val roomName: String,
    val filename: String?
)
