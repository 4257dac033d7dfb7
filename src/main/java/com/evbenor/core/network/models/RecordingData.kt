/*
 * Serializable model, visible only within its module, carrying nothing but a recording's string
 * id.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingData(
    val id: String
)
