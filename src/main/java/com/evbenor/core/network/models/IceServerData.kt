/*
 * Serializable entry for one ICE server; the URL is required, while username, credential and
 * credential type default to null when absent.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class IceServerData(
    val url: String,
    val username: String? = null,
    val credential: String? = null,
    val credentialType: String? = null
)
