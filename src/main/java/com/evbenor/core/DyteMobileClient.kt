/*
 * Implements the client contract by forwarding every call to a Controller it owns. Feature getters
 * and listener add and remove calls all go to whichever controller is current at call time. init
 * asks the platform for permissions and initializes the controller only in the granted callback.
 * leaveRoom replaces the controller with a new instance, so listeners added before leaving were
 * registered on the replaced one.
 */
package com.evbenor.core

import com.evbenor.core.controllers.Controller
import com.evbenor.core.controllers.ControllerOptions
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
import com.evbenor.core.models.MeetingRoomState
import com.evbenor.core.platform.IDytePlatformUtilsProvider

open class DyteMobileClient internal constructor(private val dytePlatformUtilsProvider: IDytePlatformUtilsProvider) :
    IDyteClient {
    /**
     * A var because leaveRoom swaps in a fresh instance, and every delegating member rereads this
     * field on each call.
     */
    private var controller: Controller = Controller()
    /**
     * Starts at NONE and is written only by leaveRoom, which moves it to LEAVING and then LEFT.
     */
    private var meetingRoomState: MeetingRoomState = MeetingRoomState.NONE

    /**
     * Evaluated on every access, so a reference read before leaveRoom belongs to the old
     * controller while later reads return the replacement's value.
     */
    override val self: DyteSelfParticipant
        get() {
            return controller.self
        }

    override val participants: DyteRoomParticipants
        get() {
            return controller.meetingParticipant
        }

    override val chat: DyteChat
        get() {
            return controller.chat
        }

    override val recording: DyteRecording
        get() {
            return controller.recording
        }

    override val polls: DytePoll
        get() {
            return controller.polls
        }

    override val meta: DyteMeta
        get() {
            return controller.meta
        }

    override fun init(dyteMeetingInfo: DyteMeetingInfo) {
        // The controller receives the meeting info and platform provider only from the grant
        // callback; if any permission is refused, the controller is never initialized and only a
        // message is printed.
        dytePlatformUtilsProvider.platformUtils.askPermissions({
            println("we've all permissions")
            controller.init(ControllerOptions(dyteMeetingInfo, dytePlatformUtilsProvider))
        }, {
            println("some permissions are not granted")
        })

    }

    override fun joinRoom() {
        controller.joinRoom()
    }

    override fun leaveRoom() {
        // LEAVING covers the old controller's shutdown, and LEFT is set only after the replacement
        // controller exists.
        meetingRoomState = MeetingRoomState.LEAVING
        controller.leaveRoom()
        // The replacement has not had init called on it, so using it for a meeting requires
        // calling init again.
        controller = Controller()
        meetingRoomState = MeetingRoomState.LEFT
    }

    /**
     * Registration goes to the current controller only; it does not carry over when leaveRoom
     * replaces that controller.
     */
    override fun addMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener) {
        controller.addMeetingRoomEventsListener(meetingRoomEventsListener)
    }

    override fun removeMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener) {
        controller.removeMeetingRoomEventsListener(meetingRoomEventsListener)
    }

    override fun addSelfEventsListener(selfEventsListener: DyteSelfEventsListener) {
        controller.addSelfEventsListener(selfEventsListener)
    }

    override fun removeSelfEventsListener(selfEventsListener: DyteSelfEventsListener) {
        controller.removeSelfEventsListener(selfEventsListener)
    }

    override fun addParticipantEventsListener(participantEventsListener: DyteParticipantEventsListener) {
        controller.addParticipantEventsListener(participantEventsListener)
    }

    override fun removeParticipantEventsListener(participantEventsListener: DyteParticipantEventsListener) {
        controller.removeParticipantEventsListener(participantEventsListener)
    }

    override fun addCameraEventsListener(cameraEventsListener: DyteCameraEventsListener) {
        controller.addCameraEventsListener(cameraEventsListener)
    }

    override fun removeCameraEventsListener(cameraEventsListener: DyteCameraEventsListener) {
        controller.removeCameraEventsListener(cameraEventsListener)
    }
}
