/*
 * Carries three optional chat permission flags read from JSON.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames adds decode-only alternate keys, so encoding writes canSend; absent keys decode to
 * null.
 */
@Serializable
data class ChatPublicPermissions(
    @JsonNames("can_send") val canSend: Boolean? = null,
    @JsonNames("text") val text: Boolean? = null,
    @JsonNames("files") val files: Boolean? = null,
)
