/*
 * Serializable payload for creating a participant in a room, where display name, preset and
 * meeting id may be null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateParticipantRequest(
    val clientSpecificId: String,
    val displayName: String?,
    val presetName: String?,
    val roomName: String,
    val meetingId: String?,
    val isHost: Boolean
)
