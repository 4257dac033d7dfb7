/*
 * Serializable response model whose single data property holds a PresignedUrlData value.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlResponse(
    val data: PresignedUrlData
)
