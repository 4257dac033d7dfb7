/*
 * Kotlinx-serializable envelope that nests a RecordingDataWrapper under the single key named data.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StartRecordingResponseWrapper(
    val data: RecordingDataWrapper
)
