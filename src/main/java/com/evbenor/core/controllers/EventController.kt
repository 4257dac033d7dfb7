/*
 * Routes meeting, self, participant and camera events to four listener lists that outside code
 * fills through the add and remove methods. A caller hands a DyteEventType to triggerEvent, whose
 * when block picks the listener list and callback for that event. Some branches first act on other
 * controllers reached through the controller container, such as leaving the call, rejoining the
 * room or tearing down the camera stream. Many branches post their listener loop to the main
 * thread through platformUtils, while the rest call listeners at once on the caller's thread.
 * dispose empties all four lists, and the controller keeps working after that because the lists
 * themselves are never replaced.
 */
package com.evbenor.core.controllers

import com.evbenor.core.listeners.DyteCameraEventsListener
import com.evbenor.core.listeners.DyteMeetingRoomEventsListener
import com.evbenor.core.listeners.DyteParticipantEventsListener
import com.evbenor.core.listeners.DyteSelfEventsListener
import kotlinx.coroutines.runBlocking

/**
 * Each listener kind has its own plain ArrayList with no locking. Dispatch posted to the main
 * thread and dispatch run on the caller's thread both iterate these same lists.
 */
internal class EventController(controllerContainer: IControllerContainer) :
    BaseController(controllerContainer), IEventController {

    private val selfEventsListeners = ArrayList<DyteSelfEventsListener>()
    /**
     * Returns the live list rather than a copy, so anything a caller adds or removes through it
     * changes which listeners the next dispatch reaches; the other three getters work the same
     * way.
     */
    override fun getSelfEventsListeners(): ArrayList<DyteSelfEventsListener> = selfEventsListeners

    private val roomEventsListeners = ArrayList<DyteMeetingRoomEventsListener>()
    override fun getRoomEventsListeners(): ArrayList<DyteMeetingRoomEventsListener> =
        roomEventsListeners

    private val participantEventsListeners = ArrayList<DyteParticipantEventsListener>()
    override fun getParticipantEventsListeners(): ArrayList<DyteParticipantEventsListener> =
        participantEventsListeners

    private val cameraEventsListeners = ArrayList<DyteCameraEventsListener>()
    override fun getCameraEventsListeners(): ArrayList<DyteCameraEventsListener> =
        cameraEventsListeners

    /**
     * Nothing needs setting up here, because the four lists are created empty when the controller
     * is constructed.
     */
    override fun init() {
    }

    /**
     * Room init, leave, join-started and camera events reach listeners synchronously on the
     * calling thread. Joined, self, peer, page, recording, chat and poll events are posted with
     * runOnMainThread, so listeners hear them after this call may already have returned. Listeners
     * are called in the order they were added.
     */
    override fun triggerEvent(eventType: DyteEventType) {
        when (eventType) {
            DyteEventType.OnMeetingRoomInitStarted -> {
                for (roomEventsListener in getRoomEventsListeners()) {
                    roomEventsListener.onMeetingInitStarted()
                }
            }

            DyteEventType.OnMeetingRoomInitCompleted -> {
                for (roomEventsListener in getRoomEventsListeners()) {
                    roomEventsListener.onMeetingInitCompleted()
                }
            }

            is DyteEventType.OnMeetingRoomInitFailed -> {
                for (roomEventsListener in getRoomEventsListeners()) {
                    roomEventsListener.onMeetingInitFailed(eventType.exception)
                }
            }

            DyteEventType.OnMeetingRoomLeave -> {
                for (roomEventsListener in getRoomEventsListeners()) {
                    roomEventsListener.onMeetingRoomLeft()
                }
            }

            is DyteEventType.OnMeetingStateChanged -> {

                // Only the strings "connect" and "disconnect" lead to any work; any other state
                // passes both checks and no listener is called. A "connect" whose isReconnected is
                // false also does nothing.
                if (eventType.state == "connect") {
                    // Handle meeting reconnection
                    if (eventType.isReconnected) {
                        // joinRoom runs on an IO thread, and runBlocking keeps that IO task busy
                        // until the join returns, so the thread that called triggerEvent is not
                        // held by the rejoin.
                        controllerContainer.platformUtilsProvider.platformUtils.runOnIoThread {
                            runBlocking {
                                controllerContainer.roomNodeController.joinRoom()
                            }
                        }
                    }
                }

                if (eventType.state == "disconnect") {
                    // disconnect from socket lifecycle
                    controllerContainer.socketController.disconnect()
                    // The socket is closed and the media call left before room listeners hear
                    // onMeetingRoomLeft. The nested triggerEvent delivers that leave event on the
                    // current thread, not the main thread.
                    controllerContainer.platformUtilsProvider.mediaSoupUtils.leaveCall()
                    triggerEvent(DyteEventType.OnMeetingRoomLeave)
                }

            }

            DyteEventType.OnMeetingRoomJoinStarted -> {
                for (roomEventsListener in getRoomEventsListeners()) {
                    roomEventsListener.onMeetingRoomJoinStarted()
                }
            }

            is DyteEventType.OnMeetingRoomJoined -> {
                // Every room listener gets onMeetingRoomJoined before any participant listener is
                // called. Each participant listener then gets join, update and the full
                // participant list for the same participant, in that order. The list and the
                // paginator flag are fetched anew for each listener, so they reflect the state at
                // that moment.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    runBlocking {
                        for (roomEventsListener in getRoomEventsListeners()) {
                            roomEventsListener.onMeetingRoomJoined(eventType.meetingStartedAt)
                        }
                        for (participantEventsListener in getParticipantEventsListeners()) {
                            participantEventsListener.onParticipantJoin(eventType.participant)
                            participantEventsListener.onParticipantUpdated(eventType.participant)
                            participantEventsListener.onParticipantsUpdated(
                                controllerContainer.participantController.getMeetingRoomParticipants(),
                                controllerContainer.participantController.shouldShowPaginator()
                            )
                        }
                    }
                }
            }

            is DyteEventType.OnSelfAudioUpdate -> {

                // The audio flag is read from selfController when the posted block runs, not
                // carried in the event. For example, two quick toggles can both report the later
                // state.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (selfEventsListener in getSelfEventsListeners()) {
                        selfEventsListener.onAudioUpdate(controllerContainer.selfController.self.audioEnabled)
                    }
                }
            }

            is DyteEventType.OnSelfVideoUpdate -> {

                // The video flag comes from selfController when the block runs, in the same way as
                // the audio case above.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (selfEventsListener in getSelfEventsListeners()) {
                        selfEventsListener.onVideoUpdate(controllerContainer.selfController.self.videoEnabled)
                    }
                }
            }

            is DyteEventType.OnPeerJoin -> {
                // Each listener gets the joining participant first, then the refreshed participant
                // list and paginator flag.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (participantEventsListener in getParticipantEventsListeners()) {
                        participantEventsListener.onParticipantJoin(eventType.participant)
                        participantEventsListener.onParticipantsUpdated(
                            controllerContainer.participantController.getMeetingRoomParticipants(),
                            controllerContainer.participantController.shouldShowPaginator()
                        )
                    }
                }
            }

            is DyteEventType.OnPeerLeft -> {
                // A leave is handled like a join: the departing participant comes first, then the
                // refreshed list.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (participantEventsListener in getParticipantEventsListeners()) {
                        participantEventsListener.onParticipantLeave(eventType.participant)
                        participantEventsListener.onParticipantsUpdated(
                            controllerContainer.participantController.getMeetingRoomParticipants(),
                            controllerContainer.participantController.shouldShowPaginator()
                        )
                    }
                }
            }

            is DyteEventType.OnPeerAudioUpdate -> {
                // The audio flag is read off the participant object when the posted block runs,
                // and that same object is passed along with it.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (participantEventsListener in getParticipantEventsListeners()) {
                        participantEventsListener.audioUpdate(
                            eventType.participant.audioEnabled,
                            eventType.participant
                        )
                    }
                }
            }

            is DyteEventType.OnPeerVideoUpdate -> {
                // The video flag is read off the participant object when the block runs, as in the
                // audio case.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (participantEventsListener in getParticipantEventsListeners()) {
                        participantEventsListener.videoUpdate(
                            eventType.participant.videoEnabled,
                            eventType.participant
                        )
                    }
                }
            }

            is DyteEventType.OnPeerScreenShareUpdate -> {
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (participantEventsListener in getParticipantEventsListeners()) {
                        // A non-null screenShareTrack means sharing started, and null means it
                        // ended. The track is checked again for every listener inside the loop.
                        // Either way, each listener then gets the refreshed list.
                        if (eventType.participant.screenShareTrack != null) {
                            participantEventsListener.onScreenShareStarted(eventType.participant)
                        } else {
                            participantEventsListener.onScreenShareEnded(eventType.participant)
                        }
                        participantEventsListener.onParticipantsUpdated(
                            controllerContainer.participantController.getMeetingRoomParticipants(),
                            controllerContainer.participantController.shouldShowPaginator()
                        )
                    }
                }
            }

            is DyteEventType.OnPeerUpdated -> {

                // Only the one participant is reported here; no list refresh is sent.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (participantEventsListener in getParticipantEventsListeners()) {
                        participantEventsListener.onParticipantUpdated(eventType.participant)
                    }
                }
            }

            DyteEventType.OnMeetingPageUpdate -> {

                // A page change sends only the list and paginator flag, with no single
                // participant.
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (participantEventsListener in getParticipantEventsListeners()) {
                        participantEventsListener.onParticipantsUpdated(
                            controllerContainer.participantController.getMeetingRoomParticipants(),
                            controllerContainer.participantController.shouldShowPaginator()
                        )
                    }
                }
            }

            // The recording start and stop branches carry no data and only notify room listeners
            // on the main thread.
            DyteEventType.OnMeetingRecordingStarted -> {
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (roomEventsListener in getRoomEventsListeners()) {
                        roomEventsListener.onMeetingRecordingStarted()
                    }
                }
            }

            DyteEventType.OnMeetingRecordingStopped -> {
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (roomEventsListener in getRoomEventsListeners()) {
                        roomEventsListener.onMeetingRecordingEnded()
                    }
                }
            }

            is DyteEventType.OnMeetingMessagesReceived -> {
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (roomEventsListener in getRoomEventsListeners()) {
                        // The first argument is false in every chat and poll call in this method.
                        // The null middle argument means there is no single new message, only the
                        // full list carried by the event.
                        roomEventsListener.onChatUpdates(
                            false,
                            null,
                            eventType.messages
                        )
                    }
                }
            }

            is DyteEventType.OnNewMeetingMessageReceived -> {
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (roomEventsListener in getRoomEventsListeners()) {
                        // Passes the one new message together with the chat controller's whole
                        // message list, as read when the block runs.
                        roomEventsListener.onChatUpdates(
                            false,
                            eventType.message,
                            controllerContainer.chatController.dyteChat.messages
                        )
                    }
                }
            }

            is DyteEventType.OnMeetingPollsReceived -> {
                    controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                        for (roomEventsListener in getRoomEventsListeners()) {
                            // Poll calls put the list second and the single poll third, the
                            // reverse of onChatUpdates. A null third argument means there is no
                            // single new poll.
                            roomEventsListener.onPollUpdates(
                                false,
                                eventType.polls,
                                null
                            )
                        }
                    }
            }

            is DyteEventType.OnNewMeetingPollReceived -> {
                controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
                    for (roomEventsListener in getRoomEventsListeners()) {
                        // The poll list comes from pollsController when the block runs, not from
                        // the event.
                        roomEventsListener.onPollUpdates(
                            false,
                            controllerContainer.pollsController.getDytePoll().polls,
                            eventType.poll
                        )
                    }
                }
            }

            // This event has no handling, so neither the camera stream nor any listener is
            // touched.
            DyteEventType.OnCameraClosed -> {
                
            }

            // Stream teardown runs once, before the listeners are told, however many camera
            // listeners are registered.
            DyteEventType.OnCameraDisconnected -> {
                controllerContainer.platformUtilsProvider.mediaSoupUtils.onCameraStreamKilled()
                controllerContainer.platformUtilsProvider.peerConnectionUtils.onCameraClosed()
                for (cameraEventsListener in getCameraEventsListeners()) {
                    cameraEventsListener.onCameraDisconnected()
                }
            }

            is DyteEventType.OnCameraError -> {
                // An error gets the same teardown, in the same order, as a disconnect. After that,
                // each camera listener receives the error message.
                controllerContainer.platformUtilsProvider.mediaSoupUtils.onCameraStreamKilled()
                controllerContainer.platformUtilsProvider.peerConnectionUtils.onCameraClosed()
                for (cameraEventsListener in getCameraEventsListeners()) {
                    cameraEventsListener.onCameraError(eventType.message)
                }
            }

            is DyteEventType.OnCameraFreezed -> {
                // The freeze, opening and first-frame events leave the camera stream alone. They
                // only notify camera listeners, synchronously on the caller's thread.
                for (cameraEventsListener in getCameraEventsListeners()) {
                    cameraEventsListener.onCameraFreezed(eventType.message)
                }
            }

            is DyteEventType.OnCameraOpening -> {
                for (cameraEventsListener in getCameraEventsListeners()) {
                    cameraEventsListener.onCameraOpening(eventType.message)
                }
            }

            DyteEventType.OnFirstFrameAvailable -> {
                for (cameraEventsListener in getCameraEventsListeners()) {
                    cameraEventsListener.onFirstFrameAvailable()
                }
            }
        }
    }

    /**
     * There is no duplicate check. A listener added twice is called twice for each event, and one
     * remove takes out only one of its entries.
     */
    override fun addSelfEventListener(selfEventListener: DyteSelfEventsListener) {
        getSelfEventsListeners().add(selfEventListener)
    }

    override fun removeSelfEventListener(selfEventListener: DyteSelfEventsListener) {
        // ArrayList.remove drops the first equal entry. Removing a listener that is not registered
        // leaves the list unchanged.
        if (getSelfEventsListeners().contains(selfEventListener))
            getSelfEventsListeners().remove(selfEventListener)
    }

    override fun addRoomEventListener(roomEventsListener: DyteMeetingRoomEventsListener) {
        getRoomEventsListeners().add(roomEventsListener)
    }

    override fun removeRoomEventListener(roomEventsListener: DyteMeetingRoomEventsListener) {
        if (getRoomEventsListeners().contains(roomEventsListener))
            getRoomEventsListeners().remove(roomEventsListener)
    }

    override fun addParticipantEventListener(participantEventsListener: DyteParticipantEventsListener) {
        getParticipantEventsListeners().add(participantEventsListener)
    }

    override fun removeParticipantEventListener(participantEventsListener: DyteParticipantEventsListener) {
        if (getParticipantEventsListeners().contains(participantEventsListener))
            getParticipantEventsListeners().remove(participantEventsListener)
    }

    override fun addCameraEventListener(cameraEventsListener: DyteCameraEventsListener) {
        getCameraEventsListeners().add(cameraEventsListener)
    }

    override fun removeCameraEventListener(cameraEventsListener: DyteCameraEventsListener) {
        if (getCameraEventsListeners().contains(cameraEventsListener))
            getCameraEventsListeners().remove(cameraEventsListener)
    }

    /**
     * Only the registrations are dropped. Later add calls still work, and a later triggerEvent
     * reaches no one until listeners are added again.
     */
    override fun dispose() {
        getSelfEventsListeners().clear()
        getRoomEventsListeners().clear()
        getParticipantEventsListeners().clear()
        getCameraEventsListeners().clear()
    }
}
