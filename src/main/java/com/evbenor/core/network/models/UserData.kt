/*
 * Models a user's profile as decoded from JSON by kotlinx.serialization, with every field
 * optional.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Each field defaults to null, so a missing key decodes without error. Each JsonNames alias only
 * repeats its property's own name, and JsonNames needs the experimental opt-in.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class UserData(
    @JsonNames("id")
    val id: String? = null,
    @JsonNames("name")
    val name: String? = null,
    @JsonNames("email")
    val email: String? = null,
    @JsonNames("picture")
    val picture: String? = null,
    @JsonNames("loggedIn")
    val loggedIn: Boolean? = null,
    @JsonNames("clientSpecificId")
    val clientSpecificId: String? = null,
    @JsonNames("organizationId")
    val organizationId: String? = null
)
