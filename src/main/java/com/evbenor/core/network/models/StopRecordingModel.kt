/*
 * Kotlinx-serializable model carrying one recordingAction string, encoded under that property
 * name.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StopRecordingModel(val recordingAction: String)
