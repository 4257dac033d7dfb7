// Stand-in for the WebRTC Android library, whose media engine is native code that runs only on
// a device: tracks keep their enabled state and sinks, the factory makes sources and tracks, the
// cameras are a front and a back one whose capturer reports its events, and nothing is encoded,
// sent or drawn.
package org.webrtc

import android.content.Context
import android.os.HandlerThread
import android.util.AttributeSet
import android.view.SurfaceView
import org.webrtc.audio.AudioDeviceModule

/**
 * Capturers fire their events inside the calling method, the factory builder ignores what it is
 * given, and tracks keep no link to the source they are made from.
 */
abstract class MediaStreamTrack(private val id: String) {
    private var enabled = true
    var disposed = false
        private set

    fun id(): String = id

    abstract fun kind(): String

    fun enabled(): Boolean = enabled

    fun setEnabled(enable: Boolean): Boolean {
        enabled = enable
        return true
    }

    /**
     * Only sets the flag: enabled() and setEnabled() still work afterwards here, while the
     * library's track throws IllegalStateException once disposed.
     */
    fun dispose() {
        disposed = true
    }
}

class AudioTrack(id: String) : MediaStreamTrack(id) {
    override fun kind() = "audio"
}

interface VideoSink

class VideoTrack(id: String) : MediaStreamTrack(id) {
    val sinks = mutableListOf<VideoSink>()

    override fun kind() = "video"

    /**
     * A repeated call adds the same sink again, unlike the library, which keeps each sink once.
     */
    fun addSink(sink: VideoSink) {
        sinks.add(sink)
    }
}

class AudioSource {
    fun dispose() {}
}

interface CapturerObserver

class VideoSource : CapturerObserver {
    val capturerObserver: CapturerObserver get() = this

    fun dispose() {}
}

class MediaConstraints

interface EglBase {
    val eglBaseContext: Context

    interface Context

    companion object {
        fun create(): EglBase = object : EglBase {
            override val eglBaseContext = object : Context {}
        }
    }
}

/**
 * Runs its capture thread, as the real helper does, from creation until [dispose].
 */
class SurfaceTextureHelper private constructor(val threadName: String) {
    private val thread = HandlerThread(threadName).apply { start() }

    fun dispose() {
        thread.quit()
    }

    companion object {
        @JvmStatic
        fun create(threadName: String, sharedContext: EglBase.Context?) = SurfaceTextureHelper(threadName)
    }
}

interface VideoEncoderFactory

interface VideoDecoderFactory

class DefaultVideoEncoderFactory(
    sharedContext: EglBase.Context?,
    enableIntelVp8Encoder: Boolean,
    enableH264HighProfile: Boolean
) : VideoEncoderFactory

class DefaultVideoDecoderFactory(sharedContext: EglBase.Context?) : VideoDecoderFactory

class Logging {
    enum class Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }
}

class PeerConnection {
    class IceServer(val uri: String, val username: String?, val password: String?)

    class RTCConfiguration(val iceServers: List<IceServer>)
}

class PeerConnectionFactory private constructor() {
    class Options

    class InitializationOptions private constructor(val nativeLibraryName: String) {
        class Builder internal constructor() {
            private var nativeLibraryName = "jingle_peerconnection_so"

            fun setNativeLibraryName(name: String) = apply { nativeLibraryName = name }

            fun createInitializationOptions() = InitializationOptions(nativeLibraryName)
        }

        companion object {
            @JvmStatic
            fun builder(context: Context) = Builder()
        }
    }

    class Builder internal constructor() {
        fun setOptions(options: Options?) = this
        fun setAudioDeviceModule(audioDeviceModule: AudioDeviceModule) = this
        fun setVideoEncoderFactory(factory: VideoEncoderFactory) = this
        fun setVideoDecoderFactory(factory: VideoDecoderFactory) = this
        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    fun createAudioSource(constraints: MediaConstraints) = AudioSource()

    fun createVideoSource(isScreencast: Boolean) = VideoSource()

    fun createAudioTrack(id: String, source: AudioSource?) = AudioTrack(id)

    fun createVideoTrack(id: String, source: VideoSource?) = VideoTrack(id)

    fun dispose() {}

    companion object {
        @JvmStatic
        fun builder() = Builder()

        /**
         * Loads no native library and checks nothing, while the library's initialize loads its
         * native code.
         */
        @JvmStatic
        fun initialize(options: InitializationOptions) {}
    }
}

interface CameraVideoCapturer {
    interface CameraEventsHandler {
        fun onCameraError(s: String)
        fun onCameraDisconnected()
        fun onCameraFreezed(s: String)
        fun onCameraOpening(s: String)
        fun onFirstFrameAvailable()
        fun onCameraClosed()
    }

    interface CameraSwitchHandler {
        fun onCameraSwitchDone(isFrontCamera: Boolean)
        fun onCameraSwitchError(errorDescription: String)
    }

    fun initialize(helper: SurfaceTextureHelper?, context: Context, observer: CapturerObserver?)
    fun startCapture(width: Int, height: Int, framerate: Int)
    fun stopCapture()
    fun switchCamera(switchHandler: CameraSwitchHandler?)
    fun dispose()
}

/**
 * The stand-in camera. [current] is the capturer made last, so that a test can play the device
 * and make it report an error or a disconnect.
 */
class CameraCapturer internal constructor(
    deviceName: String,
    private val events: CameraVideoCapturer.CameraEventsHandler?
) : CameraVideoCapturer {
    var deviceName = deviceName
        private set
    var capturing = false
        private set

    override fun initialize(helper: SurfaceTextureHelper?, context: Context, observer: CapturerObserver?) {}

    /**
     * Reports opening and the first frame synchronously inside this call, while the library's
     * capturer opens the camera and reports from its own camera thread.
     */
    override fun startCapture(width: Int, height: Int, framerate: Int) {
        capturing = true
        events?.onCameraOpening(deviceName)
        events?.onFirstFrameAvailable()
    }

    override fun stopCapture() {
        if (capturing) {
            capturing = false
            events?.onCameraClosed()
        }
    }

    override fun switchCamera(switchHandler: CameraVideoCapturer.CameraSwitchHandler?) {
        deviceName = CAMERAS.first { it != deviceName }
        switchHandler?.onCameraSwitchDone(deviceName == FRONT_CAMERA)
    }

    override fun dispose() {
        stopCapture()
    }

    fun reportError(message: String) {
        events?.onCameraError(message)
    }

    fun reportDisconnected() {
        events?.onCameraDisconnected()
    }

    companion object {
        var current: CameraCapturer? = null
            private set

        internal fun open(deviceName: String, events: CameraVideoCapturer.CameraEventsHandler?) =
            CameraCapturer(deviceName, events).also { current = it }
    }
}

private const val FRONT_CAMERA = "front camera"
private val CAMERAS = arrayOf(FRONT_CAMERA, "back camera")

interface CameraEnumerator {
    val deviceNames: Array<String>
    fun isFrontFacing(deviceName: String): Boolean
    fun createCapturer(
        deviceName: String?,
        eventsHandler: CameraVideoCapturer.CameraEventsHandler?
    ): CameraVideoCapturer
}

open class Camera1Enumerator : CameraEnumerator {
    override val deviceNames: Array<String> get() = CAMERAS.copyOf()

    override fun isFrontFacing(deviceName: String) = deviceName == FRONT_CAMERA

    override fun createCapturer(
        deviceName: String?,
        eventsHandler: CameraVideoCapturer.CameraEventsHandler?
    ): CameraVideoCapturer = CameraCapturer.open(requireNotNull(deviceName), eventsHandler)
}

class Camera2Enumerator(context: Context) : Camera1Enumerator() {
    companion object {
        /**
         * Always true here, while the library's check returns false on devices whose cameras offer
         * only legacy Camera2 support.
         */
        @JvmStatic
        fun isSupported(context: Context) = true
    }
}

/**
 * A SurfaceView that takes frames as a sink and draws nothing.
 */
class SurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), VideoSink {
    var sharedContext: EglBase.Context? = null
        private set

    fun init(sharedContext: EglBase.Context?, rendererEvents: Any?) {
        this.sharedContext = sharedContext
    }

    fun release() {
        sharedContext = null
    }
}
