/*
 * Lists the kinds of audio route a device can be.
 */
package com.evbenor.core.models

enum class AudioDeviceType {
    WIRED, SPEAKER, BLUETOOTH, EAR_PIECE, UNKNOWN
}
