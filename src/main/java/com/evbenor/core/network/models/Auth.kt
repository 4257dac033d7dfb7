/*
 * Serializable record of an auth token, an id and a userAdded flag.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class Auth(
    val userAdded: Boolean,
    val authToken: String,
    val id: String
)
