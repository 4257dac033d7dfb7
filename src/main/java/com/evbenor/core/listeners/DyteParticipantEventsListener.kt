/*
 * Callbacks about other participants and the participant lists. Each has an empty default body, so
 * MeetingActivity overrides only the join and list callbacks.
 */
package com.evbenor.core.listeners

import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.models.DyteRoomParticipants

/**
 * Events about the other participants and the participant lists.
 */
interface DyteParticipantEventsListener {
    fun onParticipantJoin(participant: DyteMeetingParticipant) {}
    fun onParticipantLeave(participant: DyteMeetingParticipant) {}
    fun onParticipantUpdated(participant: DyteMeetingParticipant) {}
    fun onParticipantsUpdated(participants: DyteRoomParticipants, isNextPagePossible: Boolean) {}
    /**
     * The new state comes first and the participant second.
     */
    fun audioUpdate(audioEnabled: Boolean, participant: DyteMeetingParticipant) {}
    fun videoUpdate(videoEnabled: Boolean, participant: DyteMeetingParticipant) {}
    fun onScreenShareStarted(participant: DyteMeetingParticipant) {}
    fun onScreenShareEnded(participant: DyteMeetingParticipant) {}
}
