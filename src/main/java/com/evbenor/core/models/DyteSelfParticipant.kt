/*
 * Represents the local user as a meeting participant. Audio, video and camera switching go through
 * the self controller. Preview tracks, the EGL context and audio device choice go through the
 * container's platform utilities. Every constructor argument is handed to DyteMeetingParticipant,
 * and the methods use the container inherited from it.
 */
package com.evbenor.core.models

import com.evbenor.core.controllers.IControllerContainer

class DyteSelfParticipant internal constructor(
    override val id: String,
    override val userId: String,
    override var name: String,
    override val picture: String?,
    override val isHost: Boolean,
    override val clientSpecificId: String?,
    override val flags: ParticipantFlags,
    override var audioEnabled: Boolean,
    override var videoEnabled: Boolean,
    controllerContainer: IControllerContainer
) : DyteMeetingParticipant(
    id, userId, name, picture, isHost, clientSpecificId, flags, audioEnabled, videoEnabled, controllerContainer
) {

    fun enableAudio() {
        controllerContainer.selfController.enableAudio()
    }

    /**
     * Overrides the base disable so that it acts on the local user's own media through the self
     * controller.
     */
    override fun disableAudio() {
        controllerContainer.selfController.disableAudio()
    }

    fun enableVideo() {
        controllerContainer.selfController.enableVideo()
    }

    override fun disableVideo() {
        controllerContainer.selfController.disableVideo()
    }

    /**
     * Returns Any, so callers must cast to the platform's track type; the track id is always
     * "cam".
     */
    fun getSelfPreviewTrack():Any{
        return controllerContainer.platformUtilsProvider.peerConnectionUtils.createVideoTrack(
            id = "cam"
        )
    }
    fun getEglContext():Any{
        return controllerContainer.platformUtilsProvider.peerConnectionUtils.getEglContext()
    }

    /**
     * Changes only the local name field and notifies no controller.
     */
    fun setDisplayName(name: String) {
        this.name = name
    }

    val audioDevices: List<DyteAudioDevice>
        get() = controllerContainer.platformUtilsProvider.mediaUtils.audioDevices

    fun setDevice(dyteAndroidDevice: DyteAudioDevice){
        controllerContainer.platformUtilsProvider.mediaUtils.setDevice(dyteAndroidDevice)
    }

    fun switchCamera(){
        controllerContainer.selfController.switchCamera()
    }
}
