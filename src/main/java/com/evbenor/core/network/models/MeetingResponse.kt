/*
 * Serializable meeting record in which every field, including status and createdAt, stays a plain
 * String rather than a parsed type.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MeetingResponse(
    val id: String,
    val title: String,
    val roomName: String,
    val status: String,
    val createdAt: String
)
