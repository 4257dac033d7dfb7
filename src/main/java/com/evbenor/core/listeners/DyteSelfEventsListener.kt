package com.evbenor.core.listeners

/**
 * Changes to the local participant's own audio and video.
 */
interface DyteSelfEventsListener {
    fun onAudioUpdate(audioEnabled: Boolean) {}
    fun onVideoUpdate(videoEnabled: Boolean) {}
}
