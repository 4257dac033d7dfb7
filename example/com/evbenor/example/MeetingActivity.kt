/*
 * Runs one meeting from an activity as a chain of callbacks. It builds a client for this activity,
 * registers room and participant listeners, and starts init with details from the intent. When
 * init completes, joinRoom is posted to the main thread. Joining sends one chat message. A text
 * chat update posts leaveRoom, and leaving calls finish, which is the state ExampleLauncher polls
 * for. Each step starts only from the previous step's callback, so the order of the chain depends
 * on what the client reports.
 */
package com.evbenor.example

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.evbenor.core.DyteAndroidClientBuilder
import com.evbenor.core.DyteMobileClient
import com.evbenor.core.listeners.DyteMeetingRoomEventsListener
import com.evbenor.core.listeners.DyteParticipantEventsListener
import com.evbenor.core.models.DyteChatMessage
import com.evbenor.core.models.DyteMeetingInfo
import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.models.DyteRoomParticipants

/**
 * An app's meeting screen: joins the room named in the intent, says hello in the chat, and
 * leaves once its message comes back.
 */
class MeetingActivity : Activity() {
    private lateinit var client: DyteMobileClient
    /**
     * Main-looper handler; joinRoom and leaveRoom are posted through it rather than called inside
     * a listener callback, so they run after that callback has returned.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        client = DyteAndroidClientBuilder.build(this)
        client.addMeetingRoomEventsListener(object : DyteMeetingRoomEventsListener {
            override fun onMeetingInitStarted() = println("room: init started")

            override fun onMeetingInitCompleted() {
                println("room: init completed")
                // Posted, not called directly, so the join starts only after the init-completed
                // callback has returned.
                main.post { client.joinRoom() }
            }

            override fun onMeetingInitFailed(exception: Exception) = println("room: init failed: $exception")

            override fun onMeetingRoomJoined(meetingStartedAt: String) {
                println("room: joined, meeting started at $meetingStartedAt")
                client.chat.sendTextMessage("Hello from the example app")
            }

            override fun onChatUpdates(systemMessage: Boolean, message: DyteChatMessage?, messages: List<DyteChatMessage>) {
                // Only text messages go on: a batch load (message null) or a non-text message
                // returns here without leaving.
                val text = (message as? DyteChatMessage.DyteTextMessage)?.message ?: return
                println("room: chat from ${message.displayName}: $text")
                // Every text update posts another leaveRoom, so a second message arriving before
                // the first post runs would queue a second leave.
                main.post { client.leaveRoom() }
            }

            override fun onMeetingRoomLeft() {
                println("room: left")
                // finish makes isFinishing true, which ends ExampleLauncher's wait loop before its
                // 20-second deadline.
                finish()
            }
        })
        client.addParticipantEventsListener(object : DyteParticipantEventsListener {
            override fun onParticipantJoin(participant: DyteMeetingParticipant) =
                println("participants: ${participant.name} joined")

            override fun onParticipantsUpdated(participants: DyteRoomParticipants, isNextPagePossible: Boolean) =
                println("participants: ${participants.joined.joinToString { it.name }} in the room")
        })
        // roomName and authToken fall back to fixed defaults, but baseUrl has none, so
        // requireNotNull throws IllegalArgumentException when the intent lacks it.
        client.init(
            DyteMeetingInfo(
                orgId = "org-1",
                roomName = intent.getStringExtra("roomName") ?: "standup",
                authToken = intent.getStringExtra("authToken") ?: "token-ann",
                baseUrl = requireNotNull(intent.getStringExtra("baseUrl")),
                displayName = "Ann Lee"
            )
        )
    }
}
