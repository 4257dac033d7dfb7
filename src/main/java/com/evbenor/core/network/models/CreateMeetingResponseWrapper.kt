/*
 * Outer envelope whose data field holds a CreateMeetingResponse, so decoding goes through data and
 * then meeting.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class CreateMeetingResponseWrapper(
    val data: CreateMeetingResponse
)
