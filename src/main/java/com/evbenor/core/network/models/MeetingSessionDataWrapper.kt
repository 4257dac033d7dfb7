/*
 * Unwraps a JSON envelope whose required "data" key holds the payload.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class MeetingSessionDataWrapper(
    @JsonNames("data")
    val data: MeetingSessionWrapper
)
