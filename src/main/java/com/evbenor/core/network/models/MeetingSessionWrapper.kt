/*
 * Serializable model that reads a JSON object with one field holding a meeting session payload.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class MeetingSessionWrapper(
    @JsonNames("session")
    val session: MeetingSessionData
)
