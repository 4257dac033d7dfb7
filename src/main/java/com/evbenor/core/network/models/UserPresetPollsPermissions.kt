package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decodes from snake_case or camelCase keys; absent keys stay null and read as not allowed.
 */
@Serializable
data class UserPresetPollsPermissions(
    @JsonNames("can_create")
    val canCreate: Boolean? = null,
    @JsonNames("can_view")
    val canView: Boolean? = null,
    @JsonNames("can_vote")
    val canVote: Boolean? = null,
)
