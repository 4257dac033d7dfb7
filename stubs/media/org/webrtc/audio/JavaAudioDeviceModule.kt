// Stand-in for WebRTC's Java audio device module, which drives the device's microphone and
// speaker from native code: it only takes the error callbacks it is given.
package org.webrtc.audio

import android.content.Context

/**
 * The builder keeps only the two error callbacks and hands them to the module, and nothing in the
 * module invokes them.
 */
interface AudioDeviceModule {
    fun release()
}

class JavaAudioDeviceModule private constructor(
    val audioRecordErrorCallback: AudioRecordErrorCallback?,
    val audioTrackErrorCallback: AudioTrackErrorCallback?
) : AudioDeviceModule {
    /**
     * Frees nothing here, while the library's release frees its native audio module.
     */
    override fun release() {}

    enum class AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    enum class AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    interface AudioRecordErrorCallback {
        fun onWebRtcAudioRecordInitError(errorMessage: String)
        fun onWebRtcAudioRecordStartError(errorCode: AudioRecordStartErrorCode, errorMessage: String)
        fun onWebRtcAudioRecordError(errorMessage: String)
    }

    interface AudioTrackErrorCallback {
        fun onWebRtcAudioTrackInitError(errorMessage: String)
        fun onWebRtcAudioTrackStartError(errorCode: AudioTrackStartErrorCode, errorMessage: String)
        fun onWebRtcAudioTrackError(errorMessage: String)
    }

    class Builder internal constructor() {
        private var recordErrorCallback: AudioRecordErrorCallback? = null
        private var trackErrorCallback: AudioTrackErrorCallback? = null

        fun setAudioRecordErrorCallback(callback: AudioRecordErrorCallback) = apply { recordErrorCallback = callback }

        fun setAudioTrackErrorCallback(callback: AudioTrackErrorCallback) = apply { trackErrorCallback = callback }

        fun createAudioDeviceModule(): AudioDeviceModule =
            JavaAudioDeviceModule(recordErrorCallback, trackErrorCallback)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder()
    }
}
