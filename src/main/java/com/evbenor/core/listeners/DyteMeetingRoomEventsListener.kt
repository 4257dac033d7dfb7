package com.evbenor.core.listeners

import com.evbenor.core.models.DyteChatMessage
import com.evbenor.core.models.DytePollMessage

/**
 * Room-level events. Every method has an empty default, so an app overrides only what it needs.
 */
interface DyteMeetingRoomEventsListener {
    fun onMeetingInitStarted() {}
    fun onMeetingInitCompleted() {}
    fun onMeetingInitFailed(exception: Exception) {}
    fun onMeetingRoomJoinStarted() {}
    fun onMeetingRoomJoined(meetingStartedAt: String) {}
    fun onMeetingRoomLeft() {}
    fun onMeetingRecordingStarted() {}
    fun onMeetingRecordingEnded() {}

    /**
     * [message] is null when a whole batch was loaded; [messages] is then that batch.
     */
    fun onChatUpdates(
        systemMessage: Boolean,
        message: DyteChatMessage?,
        messages: List<DyteChatMessage>
    ) {}

    /**
     * [poll] is null when the polls were loaded in bulk.
     */
    fun onPollUpdates(
        systemMessage: Boolean,
        polls: List<DytePollMessage>,
        poll: DytePollMessage?
    ) {}
}
