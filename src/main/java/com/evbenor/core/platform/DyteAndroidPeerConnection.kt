package com.evbenor.core.platform

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.evbenor.core.controllers.DyteEventType
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.CameraVideoCapturer.CameraEventsHandler
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoDecoderFactory
import org.webrtc.VideoEncoderFactory
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule

internal class DyteAndroidPeerConnection(private val utilsProvider: IDytePlatformUtilsProvider) :
    IDytePeerConnectionUtils {

    private var mPeerConnectionFactory: PeerConnectionFactory? = null
    private var mAudioSource: AudioSource? = null
    private var mVideoSource: VideoSource? = null
    private var mCamCapture: CameraVideoCapturer? = null
    private var mSurfaceTextureHelper: SurfaceTextureHelper? = null
    private var mAudioDeviceModule: AudioDeviceModule? = null

    /**
     * The encoder, decoder and SurfaceTextureHelper all use this one context, so textures can pass
     * between them.
     */
    private val eglBaseContext =
        EglBase.create().eglBaseContext // Create a new eglbasecontext for each instance

    /**
     * method to switch the camera
     */
    override fun switchCamera() = requireNotNull(mCamCapture).switchCamera(null)

    /**
     * method which is responsible to create the Audio [AudioTrack] and return it to the caller
     * @param id string, to generate unique Id which is mandatory for creating [AudioTrack]
     * @return AudioTrack
     */
    override fun createAudioTrack(id: String): Any {
        // The source is created once and reused, so every audio track from this instance shares
        // it. The factory is also created on first use.
        if (mAudioSource == null)
            createAudioSource(utilsProvider.platformUtils.androidApplicationContext as Application)
        return requireNotNull(mPeerConnectionFactory).createAudioTrack(id, mAudioSource)
    }

    /**
     * method which is responsible to create the Video [VideoTrack] and return it to the caller
     * @param id , to generate unique Id which is mandatory for creating [VideoTrack]
     * @return VideoTrack
     */
    override fun createVideoTrack(id: String): Any {
        // Same lazy pattern as audio. The first call also opens the camera and starts capture.
        if (mVideoSource == null)
            createVideoSource(utilsProvider.platformUtils.androidApplicationContext as Application)
        return requireNotNull(mPeerConnectionFactory).createVideoTrack(id, mVideoSource)
    }

    /**
     * method to get the [EglBase.Context] shared by this instance
     */
    override fun getEglContext(): EglBase.Context {
        return eglBaseContext
    }

    /**
     * dispose the all the resources
     */
    override fun dispose() {
        // Each resource gets its own try so that one failing dispose does not skip the rest. The
        // capturer is stopped before it is disposed.
        if (mCamCapture != null) {
            try {
                mCamCapture!!.stopCapture()
                mCamCapture!!.dispose()
                mCamCapture = null
                // The capture thread stops with the capturer that fed it.
                mSurfaceTextureHelper?.dispose()
                mSurfaceTextureHelper = null
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        if (mVideoSource != null) {
            try {
                mVideoSource!!.dispose()
                mVideoSource = null
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        if (mAudioSource != null) {
            try {
                mAudioSource!!.dispose()
                mAudioSource = null
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        // The factory is disposed last because the capturer and sources were made from it, and the
        // audio device module it was built with is released after it. This step has no try, so an
        // exception here reaches the caller.
        if (mPeerConnectionFactory != null) {
            mPeerConnectionFactory!!.dispose()
            mPeerConnectionFactory = null
            mAudioDeviceModule?.release()
            mAudioDeviceModule = null
        }
    }

    /**
     * Disposes and clears the camera capturer, its capture thread and the video source once the
     * camera is closed
     */
    override fun onCameraClosed() {
        mCamCapture?.dispose()
        mSurfaceTextureHelper?.dispose()
        mVideoSource?.dispose()
        mCamCapture = null
        mSurfaceTextureHelper = null
        mVideoSource = null
    }


    /**
     * method is responsible to create [PeerConnectionFactory] which is mandatory for track creation
     * @param context
     */
    private fun createPeerConnectionFactory(context: Context) {
        val builder = PeerConnectionFactory.builder()
        builder.setOptions(null)
        val adm = createJavaAudioDevice(context)
        mAudioDeviceModule = adm
        // The two flags turn on the Intel VP8 encoder and H.264 High profile. Hardware codecs
        // share this instance's EGL context.
        val encoderFactory: VideoEncoderFactory = DefaultVideoEncoderFactory(getEglContext(), true, true)
        val decoderFactory: VideoDecoderFactory = DefaultVideoDecoderFactory(getEglContext())

        val initializationOptions =
            PeerConnectionFactory.InitializationOptions.builder(utilsProvider.platformUtils.androidApplicationContext as Application)
                .setNativeLibraryName("mediasoupclient_so").createInitializationOptions()
        // Must run before createPeerConnectionFactory. It loads the named native library.
        PeerConnectionFactory.initialize(initializationOptions)
        mPeerConnectionFactory = builder
            .setAudioDeviceModule(adm)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
    }

    /**
     * method to create [AudioDeviceModule] which is just Audio device manager
     * @param appContext
     */
    private fun createJavaAudioDevice(appContext: Context): AudioDeviceModule {
        val audioRecordErrorCallback = object : JavaAudioDeviceModule.AudioRecordErrorCallback {
            override fun onWebRtcAudioRecordInitError(errorMessage: String) {}
            override fun onWebRtcAudioRecordStartError(
                errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode, errorMessage: String
            ) {
            }

            override fun onWebRtcAudioRecordError(errorMessage: String) {}
        }

        val audioTrackErrorCallback = object : JavaAudioDeviceModule.AudioTrackErrorCallback {
            override fun onWebRtcAudioTrackInitError(errorMessage: String) {}
            override fun onWebRtcAudioTrackStartError(
                errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode, errorMessage: String
            ) {
            }

            override fun onWebRtcAudioTrackError(errorMessage: String) {}
        }

        return JavaAudioDeviceModule.builder(appContext)
            .setAudioRecordErrorCallback(audioRecordErrorCallback)
            .setAudioTrackErrorCallback(audioTrackErrorCallback)
            .createAudioDeviceModule()

    }

    /**
     * method which create Audio source mandatory for track
     * @param context
     */
    private fun createAudioSource(context: Context) {
        if (mPeerConnectionFactory == null) {
            createPeerConnectionFactory(context)
        }
        mAudioSource = mPeerConnectionFactory!!.createAudioSource(MediaConstraints())
    }

    /**
     * method which create Video Capture mandatory for track and responsible for accessing the camera
     * @param context
     */
    private fun createCamCapture(context: Context) {
        // Camera2 is used when the device supports it, otherwise Camera1.
        val cameraEnumerator = if (Camera2Enumerator.isSupported(context)) {
            Camera2Enumerator(context)
        } else {
            Camera1Enumerator()
        }
        val deviceNames = cameraEnumerator.deviceNames
        val cameraFacing = "front"
        // Camera callbacks are forwarded unchanged as DyteEventType events.
        val cameraEventsHandler = object : CameraEventsHandler {
            override fun onCameraError(s: String) {
                utilsProvider.controllerContainer.eventController.triggerEvent(DyteEventType.OnCameraError(s))
            }

            override fun onCameraDisconnected() {
                utilsProvider.controllerContainer.eventController.triggerEvent(DyteEventType.OnCameraDisconnected)
            }

            override fun onCameraFreezed(s: String) {
                utilsProvider.controllerContainer.eventController.triggerEvent(DyteEventType.OnCameraFreezed(s))
            }

            override fun onCameraOpening(s: String) {
                utilsProvider.controllerContainer.eventController.triggerEvent(DyteEventType.OnCameraOpening(s))
            }

            override fun onFirstFrameAvailable() {
                utilsProvider.controllerContainer.eventController.triggerEvent(DyteEventType.OnFirstFrameAvailable)
            }

            override fun onCameraClosed() {
                utilsProvider.controllerContainer.eventController.triggerEvent(DyteEventType.OnCameraClosed)
            }
        }
        for (name in deviceNames) {
            var deviceName: String? = null
            // A device is taken only when its facing matches cameraFacing, and the first match in
            // deviceNames wins.
            if (cameraFacing.endsWith("front")) {
                if (cameraEnumerator.isFrontFacing(name)) {
                    deviceName = name
                }
            } else { //rear or undefined? choose rear cam
                if (!cameraEnumerator.isFrontFacing(name)) {
                    deviceName = name
                }
            }
            // A null deviceName means this device did not match, and isEmpty treats null as empty.
            if (!TextUtils.isEmpty(deviceName)) {
                mCamCapture = cameraEnumerator.createCapturer(deviceName, cameraEventsHandler)
                break
            }
        }
        // When no camera matches, this throws out of createVideoTrack. mVideoSource is still null
        // then, so the next call tries again.
        check(mCamCapture != null) { "Failed to create Camera Capture" }
    }

    /**
     * method which create Video source mandatory for track
     * @param context
     */
    private fun createVideoSource(context: Context) {
        if (mPeerConnectionFactory == null) {
            createPeerConnectionFactory(context)
        }
        if (mCamCapture == null) {
            createCamCapture(context)
        }
        mVideoSource = mPeerConnectionFactory!!.createVideoSource(false)
        mSurfaceTextureHelper =
            SurfaceTextureHelper.create("CaptureThread", getEglContext())
        // The capturer is bound to the source's capturer observer, so the source must exist first;
        // frames from the capture thread then flow into mVideoSource.
        mCamCapture!!.initialize(mSurfaceTextureHelper, context, mVideoSource?.capturerObserver)
        // Asks for 640x480 at 30 fps; the camera may pick the nearest format it supports.
        mCamCapture!!.startCapture(640, 480, 30)
    }
}
