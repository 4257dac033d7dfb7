/*
 * Camera callbacks with empty default bodies, so an implementer overrides only those it needs.
 */
package com.evbenor.core.listeners

/**
 * Events from the local camera.
 */
interface DyteCameraEventsListener {
    fun onCameraOpening(message: String?) {}
    fun onFirstFrameAvailable() {}
    fun onCameraFreezed(message: String?) {}
    fun onCameraError(message: String?) {}
    fun onCameraDisconnected() {}
}
