/*
 * Holds a meeting's title, room link, room name and password as decoded from JSON.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every field defaults to null, so missing keys decode without error.
 */
@Serializable
internal data class MeetingSessionData(
    @JsonNames("title")
    val title: String? = null,

    @JsonNames("roomNodeLink")
    val roomNodeLink: String? = null,

    @JsonNames("roomName")
    val roomName: String? = null,

    @JsonNames("password")
    val password: String? = null
)
