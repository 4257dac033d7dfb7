/*
 * Four nullable boolean flags decoded from JSON; any missing key stays null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames adds decode-only aliases, so encoding still writes camelCase keys such as canSend.
 */
@Serializable
data class ChatPrivatePermissions(
    @JsonNames("can_send")
    val canSend: Boolean? = null,
    @JsonNames("can_receive")
    val canReceive: Boolean? = null,
    @JsonNames("text")
    val text: Boolean? = null,
    @JsonNames("files")
    val files: Boolean? = null
)
