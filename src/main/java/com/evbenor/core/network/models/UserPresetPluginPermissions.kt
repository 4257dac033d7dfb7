/*
 * Serializable model of a user preset's plugin permission flags and nested config, which decodes
 * from snake_case JSON keys as well as the camelCase property names.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The opt-in covers the experimental JsonNames, and the null defaults make missing keys decode as
 * null.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class UserPresetPluginPermissions(
    @JsonNames("can_close")
    val canClose: Boolean? = null,
    @JsonNames("can_start")
    val canStart: Boolean? = null,
    @JsonNames("can_edit_acl")
    val canEditAcl: Boolean? = null,
    @JsonNames("config")
    val config: UserPresetPluginConfig? = null
)
