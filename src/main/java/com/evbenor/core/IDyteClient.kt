/*
 * Declares the meeting client contract. It covers a lifecycle of init, joinRoom and leaveRoom,
 * read-only access to self, participants, chat, recording, polls and meta, and paired add and
 * remove methods for four listener kinds.
 */
package com.evbenor.core

import com.evbenor.core.listeners.DyteCameraEventsListener
import com.evbenor.core.listeners.DyteMeetingRoomEventsListener
import com.evbenor.core.listeners.DyteParticipantEventsListener
import com.evbenor.core.listeners.DyteSelfEventsListener
import com.evbenor.core.models.DyteChat
import com.evbenor.core.models.DyteMeetingInfo
import com.evbenor.core.models.DyteMeta
import com.evbenor.core.models.DytePoll
import com.evbenor.core.models.DyteRecording
import com.evbenor.core.models.DyteRoomParticipants
import com.evbenor.core.models.DyteSelfParticipant

interface IDyteClient {

    /**
     * In DyteMobileClient, this sets up the meeting only after platform permissions have been
     * granted.
     */
    fun init(dyteMeetingInfo: DyteMeetingInfo)

    fun joinRoom()

    /**
     * In DyteMobileClient, this also replaces the backing controller with a new one.
     */
    fun leaveRoom()

    val self: DyteSelfParticipant

    val participants: DyteRoomParticipants

    val chat: DyteChat

    val recording: DyteRecording

    val polls: DytePoll

    val meta: DyteMeta

    /**
     * Each add method has a matching remove that takes the same listener type.
     */
    fun addMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener)
    fun removeMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener)

    fun addSelfEventsListener(selfEventsListener: DyteSelfEventsListener)
    fun removeSelfEventsListener(selfEventsListener: DyteSelfEventsListener)

    fun addParticipantEventsListener(participantEventsListener: DyteParticipantEventsListener)
    fun removeParticipantEventsListener(participantEventsListener: DyteParticipantEventsListener)

    fun addCameraEventsListener(cameraEventsListener: DyteCameraEventsListener)
    fun removeCameraEventsListener(cameraEventsListener: DyteCameraEventsListener)


}
