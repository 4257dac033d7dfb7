/*
 * Serializable pair of required location strings, one for put and one for get.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlData(
    val putLocation: String,
    val getLocation: String
)
