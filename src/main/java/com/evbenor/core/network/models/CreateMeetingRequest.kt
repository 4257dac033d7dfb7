/*
 * Serializable meeting-creation payload; title may be null but, lacking a default, must still be
 * present.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateMeetingRequest(
    val title: String?,
    val presetName: String,
    val authorization: Authorization
)
