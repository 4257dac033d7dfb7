/*
 * Holds a read-only snapshot of a meeting's waitlisted, joined, active and pinned participants.
 * Page changes go to the participant controller, and room-wide muting and kicking go to the host
 * controller, both taken from the shared container. As a data class, its equality and copies
 * include the private container.
 */
package com.evbenor.core.models

import com.evbenor.core.controllers.IControllerContainer

data class DyteRoomParticipants internal constructor(
    val waitlisted: List<DyteMeetingParticipant>,
    val joined: List<DyteMeetingParticipant>,
    val active: List<DyteMeetingParticipant>,
    val pinned: List<DyteMeetingParticipant>,
    private val controllerContainer: IControllerContainer,
) {
    fun nextPage() {
        controllerContainer.participantController.nextPage()
    }

    fun previousPage() {
        controllerContainer.participantController.previousPage()
    }
    /**
     * Only the audio call takes an argument: allowUnmute = true lets participants unmute again.
     */
    fun disableAllAudio(){
        controllerContainer.hostController.muteAllAudio(allowUnmute = true)
    }
    /**
     * Passes no unmute option, so whether participants may turn video back on is left to the host
     * controller.
     */
    fun disableAllVideo(){
        controllerContainer.hostController.muteAllVideo()
    }
    /**
     * Takes no argument, so which participants are removed is decided inside the host controller.
     */
    fun kickAll(){
        controllerContainer.hostController.kickAll()
    }
}
