/*
 * Serializable variables for a GraphQL request: a room name and a password, both required non-null
 * strings.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class GraphQlRequestVariables(
    @JsonNames("roomName")
    val roomName: String,
    @JsonNames("password")
    val password: String
)
