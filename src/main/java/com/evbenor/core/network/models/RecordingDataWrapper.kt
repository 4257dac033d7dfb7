/*
 * Serializable internal wrapper that nests one RecordingData value under a recording property.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingDataWrapper(
    val recording: RecordingData
)
