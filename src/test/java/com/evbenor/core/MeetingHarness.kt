package com.evbenor.core

import android.Manifest
import android.app.Activity
import android.os.Looper
import com.evbenor.core.controllers.Controller
import com.evbenor.core.listeners.DyteCameraEventsListener
import com.evbenor.core.listeners.DyteMeetingRoomEventsListener
import com.evbenor.core.listeners.DyteParticipantEventsListener
import com.evbenor.core.listeners.DyteSelfEventsListener
import com.evbenor.core.models.DyteChatMessage
import com.evbenor.core.models.DyteMeetingInfo
import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.models.DytePollMessage
import com.evbenor.core.models.DyteRoomParticipants
import com.evbenor.core.network.PresignedUrlApiService
import com.evbenor.standin.MeetingServer
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in meeting server for each test and builds clients the way an app does.
 */
abstract class MeetingHarness {
    /**
     * Set before each test and closed after it; every client a test builds points at this server.
     */
    protected lateinit var server: MeetingServer

    @Before
    fun startServer() {
        server = MeetingServer().start()
        // The presign endpoint lives in a static field, so it is pointed at this test's new server
        // each time, and uploads go to the current server.
        PresignedUrlApiService.presignedUrlEndpoint = server.presignUrl
    }

    @After
    fun stopServer() {
        server.close()
    }

    /**
     * The camera and the microphone, as a user grants them on Android 13 and later, which never
     * grant the legacy storage permission.
     */
    protected fun grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * Records every listener callback as text, in order, from whichever thread it comes.
     */
    class Recorder : DyteMeetingRoomEventsListener, DyteSelfEventsListener, DyteParticipantEventsListener,
        DyteCameraEventsListener {
        /**
         * Copy-on-write lists let callbacks append from any thread while waitFor conditions read
         * or iterate them on the test thread.
         */
        val events = CopyOnWriteArrayList<String>()
        /**
         * One entry per onChatUpdates call; in the tests, the first entry after a join is the
         * loaded history.
         */
        val chats = CopyOnWriteArrayList<List<DyteChatMessage>>()
        val polls = CopyOnWriteArrayList<List<DytePollMessage>>()

        override fun onMeetingInitStarted() { events += "initStarted" }
        override fun onMeetingInitCompleted() { events += "initCompleted" }
        override fun onMeetingInitFailed(exception: Exception) { events += "initFailed" }
        override fun onMeetingRoomJoinStarted() { events += "joinStarted" }
        override fun onMeetingRoomJoined(meetingStartedAt: String) { events += "joined:$meetingStartedAt" }
        override fun onMeetingRoomLeft() { events += "left" }
        override fun onMeetingRecordingStarted() { events += "recordingStarted" }
        override fun onMeetingRecordingEnded() { events += "recordingEnded" }
        override fun onChatUpdates(systemMessage: Boolean, message: DyteChatMessage?, messages: List<DyteChatMessage>) {
            // A batch load has no single message, so it records "chat:null".
            events += "chat:${message?.displayName}"
            // toList stores a new list, so later changes to the list the client passed do not
            // change what was recorded.
            chats += messages.toList()
        }
        override fun onPollUpdates(systemMessage: Boolean, polls: List<DytePollMessage>, poll: DytePollMessage?) {
            // Bulk loads have no single poll and record "poll:null".
            events += "poll:${poll?.quesion}"
            this.polls += polls.toList()
        }
        override fun onAudioUpdate(audioEnabled: Boolean) { events += "selfAudio:$audioEnabled" }
        override fun onVideoUpdate(videoEnabled: Boolean) { events += "selfVideo:$videoEnabled" }
        override fun onParticipantJoin(participant: DyteMeetingParticipant) { events += "join:${participant.name}" }
        override fun onParticipantLeave(participant: DyteMeetingParticipant) { events += "leave:${participant.name}" }
        override fun onParticipantUpdated(participant: DyteMeetingParticipant) { events += "updated:${participant.name}" }
        override fun onParticipantsUpdated(participants: DyteRoomParticipants, isNextPagePossible: Boolean) {
            // Records only how many participants have joined.
            events += "list:${participants.joined.size}"
        }
        override fun audioUpdate(audioEnabled: Boolean, participant: DyteMeetingParticipant) { events += "audio:${participant.name}:$audioEnabled" }
        override fun videoUpdate(videoEnabled: Boolean, participant: DyteMeetingParticipant) { events += "video:${participant.name}:$videoEnabled" }
        override fun onScreenShareStarted(participant: DyteMeetingParticipant) { events += "screenShareStarted:${participant.name}" }
        override fun onScreenShareEnded(participant: DyteMeetingParticipant) { events += "screenShareEnded:${participant.name}" }
        override fun onCameraOpening(message: String?) { events += "cameraOpening" }
        override fun onFirstFrameAvailable() { events += "firstFrame" }
        override fun onCameraError(message: String?) { events += "cameraError:$message" }
        override fun onCameraDisconnected() { events += "cameraDisconnected" }
    }

    internal class TestClient(val client: DyteMobileClient, val recorder: Recorder) {
        val events get() = recorder.events

        /**
         * The client's current controller, to read what the public surface doesn't show.
         */
        val controller: Controller
            get() = DyteMobileClient::class.java.getDeclaredField("controller")
                .apply { isAccessible = true }.get(client) as Controller
    }

    /**
     * A client built from its own activity in front (or [activity]), with one recorder added as
     * every kind of listener, then initialised with [token]'s user in [roomName].
     */
    internal fun newClient(
        token: String,
        displayName: String,
        roomName: String = "standup",
        enableVideo: Boolean = true,
        activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().windowFocusChanged(true).get()
    ): TestClient {
        // The client is bound to the given activity; the default is a fresh Robolectric activity
        // that has been set up and given window focus.
        val client = DyteAndroidClientBuilder.build(activity)
        val recorder = Recorder()
        // The same recorder goes in as every listener kind, so all callbacks land in one ordered
        // events list.
        client.addMeetingRoomEventsListener(recorder)
        client.addSelfEventsListener(recorder)
        client.addParticipantEventsListener(recorder)
        client.addCameraEventsListener(recorder)
        // baseUrl comes from this test's server, and the enableVideo flag is passed through from
        // the caller.
        client.init(
            DyteMeetingInfo(
                orgId = "org-1", roomName = roomName, authToken = token, enableVideo = enableVideo,
                baseUrl = server.baseUrl, displayName = displayName
            )
        )
        return TestClient(client, recorder)
    }

    /**
     * Returns only once the join callback has fired, and fails the test after ten seconds
     * otherwise.
     */
    internal fun joinedClient(token: String, displayName: String, roomName: String = "standup", enableVideo: Boolean = true) =
        newClient(token, displayName, roomName, enableVideo).also {
            it.client.joinRoom()
            waitFor("$displayName joined") { it.events.any { e -> e.startsWith("joined:") } }
        }

    /**
     * Runs the main looper until [condition] holds, for at most ten seconds.
     */
    protected fun waitFor(what: String, condition: () -> Boolean) {
        // The condition is checked before any pumping, so one that already holds returns at once.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // fail throws AssertionError, which ends the loop and the test.
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            // idle runs the work queued on the main looper, including anything the client posted
            // there. The short sleep lets socket and server threads make progress between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
