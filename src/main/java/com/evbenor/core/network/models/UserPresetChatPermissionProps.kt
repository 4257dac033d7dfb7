/*
 * Models a preset's optional public and private chat permissions decoded from JSON, null when
 * absent.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding also accepts the keys "public" and "private", but encoding writes the property names.
 */
@Serializable
data class UserPresetChatPermissionProps(
    @JsonNames("public") val chatPublicProps: ChatPublicPermissions? = null,
    @JsonNames("private") val chatPrivateProps: ChatPrivatePermissions? = null,
)
