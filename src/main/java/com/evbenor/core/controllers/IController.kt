package com.evbenor.core.controllers

import com.evbenor.core.listeners.DyteCameraEventsListener
import com.evbenor.core.listeners.DyteMeetingRoomEventsListener
import com.evbenor.core.listeners.DyteParticipantEventsListener
import com.evbenor.core.listeners.DyteSelfEventsListener
import com.evbenor.core.models.DyteChat
import com.evbenor.core.models.DyteMeta
import com.evbenor.core.models.DytePoll
import com.evbenor.core.models.DyteRecording
import com.evbenor.core.models.DyteRoomParticipants
import com.evbenor.core.models.DyteSelfParticipant

/**
 * Top-level meeting entry point. Listener registration here mirrors IEventController.
 */
internal interface IController {

    /**
     * Takes ControllerOptions; everything exposed below assumes this has been called.
     */
    fun init(controllerOptions: ControllerOptions)

    fun joinRoom()

    fun leaveRoom()

    /**
     * Get the [DyteSelfParticipant] object which is a representation of local client
     */
    val self: DyteSelfParticipant

    /**
     * Get the [DyteRecording] object which has all inormation about ongoing recording and recordings in list
     */
    val recording: DyteRecording

     /**
     * Get the [DyteRoomParticipants] object which has all inormation about participants
     */
    val meetingParticipant: DyteRoomParticipants

    /**
     * Get the [DyteChat] object which has all chat information
     */
    val chat: DyteChat

    /**
     * Poll state for the meeting, exposed alongside chat and recording.
     */
    val polls: DytePoll

    /**
     * Get the [DyteMeta] object which has other required  information
     */
    val meta: DyteMeta

    /**
     * These are suspend functions, unlike the blocking IHostController methods, so callers need a
     * coroutine. When allowUnmute is false, participants are prevented from unmuting themselves.
     */
    suspend fun muteAllAudio(allowUnmute: Boolean)

    suspend fun muteAllVideo()

    suspend fun kickAll()

    /**
     * Add Meeting room Events listeners
     * @param meetingRoomEventsListener [DyteMeetingRoomEventsListener]
     */
    fun addMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener)

    /**
     * Remove Meeting room Events listeners
     * @param meetingRoomEventsListener [DyteMeetingRoomEventsListener]
     */
    fun removeMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener)

    /**
     * Add Self events listeners
     * @param selfEventsListener [DyteSelfEventsListener]
     */
    fun addSelfEventsListener(selfEventsListener: DyteSelfEventsListener)

    /**
     * Remove Self Events listener
     * @param selfEventsListener [DyteSelfEventsListener]
     */
    fun removeSelfEventsListener(selfEventsListener: DyteSelfEventsListener)

    /**
     * Add Participant events listener
     * @param participantEventsListener [DyteParticipantEventsListener]
     */
    fun addParticipantEventsListener(participantEventsListener: DyteParticipantEventsListener)

    /**
     * Remove Participant Events listener
     * @param participantEventsListener [DyteParticipantEventsListener]
     */
    fun removeParticipantEventsListener(participantEventsListener: DyteParticipantEventsListener)

    /**
     *  Add Camera events listener
     *  @param cameraEventsListener [DyteCameraEventsListener]
     */
    fun addCameraEventsListener(cameraEventsListener: DyteCameraEventsListener)

    /**
     * Remove camera events listener
     * @param cameraEventsListener [DyteCameraEventsListener]
     */
    fun removeCameraEventsListener(cameraEventsListener: DyteCameraEventsListener)


}
