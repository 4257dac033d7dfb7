/*
 * Defines a closed set of event kinds. Cases with no payload are singleton objects, and cases with
 * a payload are classes holding a participant, a poll or chat list, a single poll or message, a
 * state string, or an exception. Because the hierarchy is sealed, a `when` used as an expression
 * over it must cover every case, so adding a case makes each such `when` fail to compile until it
 * is handled.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteChatMessage
import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.models.DytePollMessage

sealed class DyteEventType {
    object OnMeetingRoomInitStarted : DyteEventType()
    object OnMeetingRoomInitCompleted : DyteEventType()
    /**
     * Keeps the exception itself, so a handler can read its type and message.
     */
    class OnMeetingRoomInitFailed(val exception: Exception) : DyteEventType()

    object OnMeetingRoomLeave : DyteEventType()

    object OnMeetingRoomJoinStarted : DyteEventType()
    class OnMeetingRoomJoined(
        val participant: DyteMeetingParticipant,
        val meetingStartedAt: String
    ) : DyteEventType()

    /**
     * `isReconnected` defaults to false, so a caller that passes only the state produces a change
     * not flagged as a reconnect.
     */
    class OnMeetingStateChanged(
        val state: String,
        val isReconnected: Boolean = false
    ) : DyteEventType()

    class OnPeerJoin(val participant: DyteMeetingParticipant) : DyteEventType()

    class OnPeerLeft(val participant: DyteMeetingParticipant) : DyteEventType()

    object OnSelfAudioUpdate : DyteEventType()
    object OnSelfVideoUpdate : DyteEventType()
    class OnPeerAudioUpdate(val participant: DyteMeetingParticipant) : DyteEventType()
    class OnPeerVideoUpdate(val participant: DyteMeetingParticipant) : DyteEventType()
    class OnPeerScreenShareUpdate(val participant: DyteMeetingParticipant) : DyteEventType()
    class OnPeerUpdated(val participant: DyteMeetingParticipant) : DyteEventType()
    object OnMeetingRecordingStarted : DyteEventType()
    object OnMeetingRecordingStopped : DyteEventType()
    object OnMeetingPageUpdate : DyteEventType()

    class OnMeetingPollsReceived(val polls: List<DytePollMessage>) : DyteEventType()
    class OnNewMeetingPollReceived(val poll: DytePollMessage) : DyteEventType()
    class OnMeetingMessagesReceived(val messages: List<DyteChatMessage>) : DyteEventType()
    class OnNewMeetingMessageReceived(val message: DyteChatMessage) : DyteEventType()

    /**
     * The camera cases carry a nullable message, so handlers must accept a missing description.
     */
    class OnCameraError(val message: String?) : DyteEventType()
    object OnCameraDisconnected : DyteEventType()
    class OnCameraFreezed(val message: String?) : DyteEventType()
    class OnCameraOpening(val message: String?) : DyteEventType()
    object OnFirstFrameAvailable : DyteEventType()
    object OnCameraClosed : DyteEventType()
}
