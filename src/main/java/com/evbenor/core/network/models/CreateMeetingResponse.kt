/*
 * Decodes a serialized object's meeting field into MeetingResponse, using kotlinx.serialization.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class CreateMeetingResponse(
    val meeting: MeetingResponse
)
