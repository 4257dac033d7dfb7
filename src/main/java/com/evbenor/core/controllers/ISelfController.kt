/*
 * Declares control of the local participant's audio, video and camera.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteSelfParticipant

internal interface ISelfController {
    val self : DyteSelfParticipant

    fun disableAudio()

    fun onAudioDisabled()

    fun enableAudio()

    fun onAudioEnabled()

    fun disableVideo()

    fun onVideoDisabled()

    fun enableVideo()

    /**
     * Unlike the other callbacks, this one takes the new video producer id.
     */
    fun onVideoEnabled(videoProducerId : String)

    fun switchCamera()
}
