/*
 * Routes call audio between speaker, earpiece, wired headset and Bluetooth SCO through Android's
 * AudioManager, and lists the output devices that can be offered. init picks a starting route from
 * the headset-profile state and the plugged outputs. It then registers two broadcast receivers
 * that re-route audio when a wired headset is plugged or unplugged, when an A2DP device connects
 * or disconnects, or when the adapter turns off. Each method fetches the AudioManager afresh from
 * the application context held by utilsProvider, so no routing state is cached here. A Bluetooth
 * connection is also reported to utilsProvider.mediaSoupUtils.
 */
package com.evbenor.core.platform

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.evbenor.core.models.AudioDeviceType
import com.evbenor.core.models.DyteAudioDevice

internal class DyteAndroidMedia(
    private val utilsProvider: IDytePlatformUtilsProvider
) : IDyteMediaUtils {
    /**
     * Picks the first route from the current headset-profile state, then a plugged wired headset.
     * Routing after that is driven by the receivers registered below.
     */
    override fun init() {
        // The order sets priority: a connected headset-profile device comes before a plugged wired
        // output, and the speaker is the fallback. For example, with both a Bluetooth headset and
        // a wired headset present, audio goes to Bluetooth.
        if (isBluetoothDeviceConnected()) {
            routeAudioToBluetooth()
        } else if (audioDevices.any { it.type == AudioDeviceType.WIRED }) {
            routeAudioToWiredHeadset()
        } else {
            routeAudioToSpeaker()
        }

        // The receivers are registered only after the first route is set, so later plug and
        // connection events override that choice.
        startWiredHeadsetEvent()
        startBluetoothHeadsetEvent()
    }

    @SuppressLint("MissingPermission")
    override fun isBluetoothDeviceConnected(): Boolean {
        // Any failure, including a missing permission or a context that is not an Application, is
        // printed and reported as not connected.
        return try {
            val context = utilsProvider.platformUtils.androidApplicationContext
            val application = context as Application
            val bluetoothManager = application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            // This checks the HEADSET profile, not A2DP. A null adapter means the device has no
            // Bluetooth, so the result is false.
            bluetoothAdapter != null && bluetoothAdapter.isEnabled && bluetoothAdapter.getProfileConnectionState(
                BluetoothProfile.HEADSET
            ) == BluetoothProfile.STATE_CONNECTED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * getDevices and AudioDeviceInfo exist from API 23 onward; the lint check for that is
     * suppressed on this getter.
     */
    @get:SuppressLint("NewApi")
    override val audioDevices: List<DyteAudioDevice>
        get() {
            val audioDevices = mutableListOf<DyteAudioDevice>()

            val context = utilsProvider.platformUtils.androidApplicationContext
            val application = context as Application
            val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).forEach { device ->
                when (device.type) {
                    // Only these output types are listed. SCO, BLE and telephony outputs are left
                    // out, even though getDeviceType can classify them.
                    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE,
                    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
                    AudioDeviceInfo.TYPE_WIRED_HEADSET,
                    AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                    AudioDeviceInfo.TYPE_AUX_LINE,
                    AudioDeviceInfo.TYPE_USB_HEADSET -> {
                        // Both the string id and the numeric id come from AudioDeviceInfo.id. The
                        // type is resolved through utilsProvider.mediaUtils, not through this
                        // instance directly.
                        audioDevices.add(
                            DyteAudioDevice(
                                device.id.toString(),
                                getDeviceName(device),
                                utilsProvider.mediaUtils.getDeviceType(device.type),
                                device.id
                            )
                        )
                    }
                    else -> {}
                }
            }

            return audioDevices
        }

    /**
     * Only the four known types change routing; UNKNOWN falls through with no effect. Unlike
     * routeAudioToBluetooth, the BLUETOOTH branch leaves the audio mode as it is.
     */
    override fun setDevice(device: DyteAudioDevice) {
        val context = utilsProvider.platformUtils.androidApplicationContext
        val application = context as Application
        val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (device.type) {
            AudioDeviceType.WIRED -> {
                audioManager.stopBluetoothSco()
                audioManager.isBluetoothScoOn = false
                audioManager.isSpeakerphoneOn = false
                audioManager.isWiredHeadsetOn = false
            }
            AudioDeviceType.SPEAKER -> {
                audioManager.stopBluetoothSco()
                audioManager.isBluetoothScoOn = false
                audioManager.isSpeakerphoneOn = true
            }
            AudioDeviceType.BLUETOOTH -> {
                // This starts the SCO voice link and marks it as the route; nothing here waits for
                // the link to come up.
                audioManager.startBluetoothSco()
                audioManager.isBluetoothScoOn = true
            }
            AudioDeviceType.EAR_PIECE -> {
                audioManager.stopBluetoothSco()
                // This is the only branch that changes the audio mode, to the one for voice calls over
                // the network. Other branches keep whatever mode was set before.
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                audioManager.isSpeakerphoneOn = false
            }
            else -> {}
        }
    }

    /**
     * Wired headphones, USB headsets and aux line are wired devices, like a wired headset.
     */
    override fun getDeviceType(deviceType: Int): AudioDeviceType {
        // For example, TYPE_USB_HEADSET maps to WIRED, TYPE_BLE_SPEAKER maps to BLUETOOTH, and
        // TYPE_HDMI maps to UNKNOWN.
        return when (deviceType) {
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> AudioDeviceType.SPEAKER
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_AUX_LINE,
            AudioDeviceInfo.TYPE_USB_HEADSET -> AudioDeviceType.WIRED
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
            AudioDeviceInfo.TYPE_BLE_HEADSET,
            AudioDeviceInfo.TYPE_BLE_SPEAKER -> AudioDeviceType.BLUETOOTH
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE,
            AudioDeviceInfo.TYPE_TELEPHONY -> AudioDeviceType.EAR_PIECE
            else -> AudioDeviceType.UNKNOWN
        }
    }

    private fun routeAudioToBluetooth() {
        val context = utilsProvider.platformUtils.androidApplicationContext
        val application = context as Application
        val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The communication mode is set before SCO starts. startBluetoothSco is skipped while SCO
        // is already on, so repeated connect events do not restart the link.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        if (!audioManager.isBluetoothScoOn) {
            audioManager.startBluetoothSco()
        }
        audioManager.isBluetoothScoOn = true
    }

    private fun startWiredHeadsetEvent() {
        val filter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
        val wiredHeadsetReceiver = object : BroadcastReceiver() {
            // Each broadcast overwrites this value, so it only mirrors the latest plug event.
            var hasWiredHeadset = false
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                hasWiredHeadset = if (Intent.ACTION_HEADSET_PLUG == action) {
                    // The plug broadcast's state extra is 1 when plugged in. A missing extra
                    // defaults to 0 and counts as unplugged.
                    intent.getIntExtra("state", 0) == 1
                } else {
                    false
                }
                // A connected Bluetooth headset keeps the call audio; otherwise it follows the plug.
                if (!isBluetoothDeviceConnected()) {
                    if (hasWiredHeadset) routeAudioToWiredHeadset() else routeAudioToSpeaker()
                }
            }
        }

        val context = utilsProvider.platformUtils.androidApplicationContext
        val application = context as Application
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the last plug state
        // at once and may re-route audio right after init's choice.
        application.registerReceiver(wiredHeadsetReceiver, filter)
    }

    // Stops routing audio over Bluetooth SCO
    private fun disableAudioManagerForBluetoothDevices() {
        val context = utilsProvider.platformUtils.androidApplicationContext
        val application = context as Application
        val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Only the SCO link is torn down here; the audio mode and speakerphone flag are left as
        // they were.
        audioManager.isBluetoothScoOn = false
        audioManager.stopBluetoothSco()
    }

    private fun startBluetoothHeadsetEvent() {
        // One receiver handles both A2DP connection changes and adapter power changes.
        val filter = IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action: String? = intent.action
                if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED == action) {
                    val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    // A missing state extra defaults to 0, which equals STATE_DISCONNECTED, so it
                    // is handled as a disconnect.
                    when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            // A device with a null name takes the disconnect path in onChange,
                            // because onChange treats null like an empty name.
                            onChange(device!!.name)
                        }
                        BluetoothProfile.STATE_DISCONNECTED -> {
                            onChange("")
                        }
                        else -> {
                        }
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                    // Only the adapter turning off acts here. Every other state is ignored.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                    when (state) {
                        BluetoothAdapter.STATE_OFF -> {
                            onChange("")
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        val context = utilsProvider.platformUtils.androidApplicationContext
        val application = context as Application
        // The receiver is registered on the application context rather than on a screen's context.
        application.registerReceiver(receiver, filter)
    }

    /**
     * Speaker route: SCO is turned off and speakerphone turned on, and the audio mode is not
     * changed.
     */
    private fun routeAudioToSpeaker() {
        val context = utilsProvider.platformUtils.androidApplicationContext
        val application = context as Application
        val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.stopBluetoothSco()
        audioManager.isBluetoothScoOn = false
        audioManager.isSpeakerphoneOn = true
    }

    /**
     * The wired route has no explicit switch. Turning off both SCO and speakerphone leaves Android
     * to play through the plugged headset.
     */
    private fun routeAudioToWiredHeadset() {
        val context = utilsProvider.platformUtils.androidApplicationContext
        val application = context as Application
        val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.stopBluetoothSco()
        audioManager.isBluetoothScoOn = false
        audioManager.isSpeakerphoneOn = false
    }

    /**
     * A non-empty name is reported to mediaSoupUtils first, and then audio is routed to Bluetooth.
     * A null or empty name, used for disconnects and for the adapter turning off, only stops SCO.
     * No speaker or wired route is chosen here.
     */
    private fun onChange(deviceName: String?) {
        if (!deviceName.isNullOrEmpty()) {
            utilsProvider.mediaSoupUtils.onBluetoothDeviceConnected(deviceName)
            routeAudioToBluetooth()
        } else {
            disableAudioManagerForBluetoothDevices()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getDeviceName(device: AudioDeviceInfo): String {
        // Built-in speaker and earpiece outputs get fixed labels. Every other type uses the
        // product name that the system reports.
        return when (device.type) {
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "Speaker"
            AudioDeviceInfo.TYPE_TELEPHONY,
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "Earpiece"
            else -> device.productName.toString()
        }
    }
}
