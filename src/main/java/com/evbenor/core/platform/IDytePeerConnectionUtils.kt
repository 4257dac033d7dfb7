/*
 * Creates untyped audio and video tracks by id and exposes camera and EGL-context handling.
 */
package com.evbenor.core.platform

interface IDytePeerConnectionUtils {
    fun switchCamera()
    fun createAudioTrack(id: String): Any
    fun createVideoTrack(id: String): Any
    fun getEglContext(): Any
    fun dispose()
    fun onCameraClosed()
}
