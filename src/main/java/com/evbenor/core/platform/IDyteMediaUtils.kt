/*
 * Declares audio-device access: listing devices, detecting Bluetooth, selecting a device, and
 * mapping integer codes to AudioDeviceType.
 */
package com.evbenor.core.platform

import com.evbenor.core.models.AudioDeviceType
import com.evbenor.core.models.DyteAudioDevice

interface IDyteMediaUtils {
    fun init()
    fun isBluetoothDeviceConnected(): Boolean
    val audioDevices: List<DyteAudioDevice>
    fun setDevice(device: DyteAudioDevice)
    fun getDeviceType(deviceType: Int): AudioDeviceType
}
