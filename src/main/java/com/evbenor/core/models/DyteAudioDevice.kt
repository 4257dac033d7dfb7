/*
 * Holds one audio device's string id, display name, kind and integer id.
 */
package com.evbenor.core.models

data class DyteAudioDevice(val id: String, val name: String, val type: AudioDeviceType, val intId: Int)
