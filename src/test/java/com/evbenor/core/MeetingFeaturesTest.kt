package com.evbenor.core

import com.evbenor.core.controllers.DyteRecordingState
import com.evbenor.core.models.DyteChatMessage
import com.evbenor.core.socket.events.OutboundMeetingEventType
import java.io.File
import java.net.URL
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Robolectric runner supplies the Android application and main looper that the harness grants
 * permissions on and pumps.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingFeaturesTest : MeetingHarness() {

    @Before
    fun permissions() = grantPermissions()

    /**
     * Non-text messages map to null, so a list comparison fails if any non-text message was
     * stored.
     */
    private fun texts(client: TestClient) =
        client.client.chat.messages.map { (it as? DyteChatMessage.DyteTextMessage)?.message }

    @Test
    fun chatReachesEveryoneAndLaterJoinersGetTheHistory() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        hana.client.chat.sendTextMessage("hello")
        waitFor("both get the message") {
            // The "chat:Hana Host" event proves ann's listener got the single-message update, not
            // only that her stored list changed.
            texts(hana) == listOf("hello") && texts(ann) == listOf("hello") && "chat:Hana Host" in ann.events
        }

        // A message of an unsupported type is dropped; the next one still arrives.
        hana.controller.socketController.sendMessageSync(
            OutboundMeetingEventType.SEND_CHAT_MESSAGE,
            buildJsonObject { put("userId", "x"); put("displayName", "Hana Host"); put("type", 7) }
        )
        // Hana's list must then hold exactly the two texts, so the malformed message never reached
        // her stored chat.
        ann.client.chat.sendTextMessage("still here")
        waitFor("the next message") { texts(hana) == listOf("hello", "still here") }

        val bo = joinedClient("token-bo", "Bo Chen")
        // The first recorded batch is the history loaded on joining.
        waitFor("bo loads the history") { bo.recorder.chats.isNotEmpty() }
        // The history loads every message as text, the dropped one too, with an empty body.
        assertEquals(listOf("hello", "", "still here"), bo.recorder.chats.first().map { (it as DyteChatMessage.DyteTextMessage).message })
    }

    @Test
    fun fileAndImageMessagesUploadTheBytes() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        // One four-byte temp file is sent twice, once as an image and once as a file.
        val file = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        hana.client.chat.sendImageMessage(file.path, "photo.png")
        hana.client.chat.sendFileMessage(file.path, "notes.txt")
        waitFor("two uploads") { ann.client.chat.messages.size == 2 }
        ann.client.chat.messages.forEach {
            // Both stored messages are cast to ImageMessage, the file message too; the cast throws
            // if either arrives as another type. Each link is downloaded and must give back the
            // same bytes.
            val link = (it as DyteChatMessage.ImageMessage).link
            assertArrayEquals(byteArrayOf(1, 2, 3, 4), URL(link).readBytes())
        }

        // A later joiner's history holds them as image messages with the same links.
        val bo = joinedClient("token-bo", "Bo Chen")
        waitFor("bo loads the history") { bo.recorder.chats.isNotEmpty() }
        // Ann's two links must match bo's history link for link, in the same order.
        assertEquals(
            ann.client.chat.messages.map { (it as DyteChatMessage.ImageMessage).link },
            bo.recorder.chats.first().map { (it as DyteChatMessage.ImageMessage).link }
        )
    }

    @Test
    fun pollsAreCreatedVotedLoadedAndHiddenFromThoseWhoCannotView() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        val cy = joinedClient("token-cy", "Cy Diaz")
        // Cy has already joined when the poll is created, so she is in the room when it is sent
        // out.
        hana.client.polls.create("Lunch?", listOf("Pizza", "Soup", "Salad"), anonymous = false, hideVotes = false)
        waitFor("ann gets the poll") { ann.client.polls.polls.size == 1 && "poll:Lunch?" in ann.events }
        val poll = ann.client.polls.polls.single()
        // The model's field is spelt quesion, so it must be read under that name.
        assertEquals("Lunch?", poll.quesion)
        assertEquals(listOf("Pizza", "Soup", "Salad"), poll.options.map { it.text })

        // Votes for option index 1, Soup.
        ann.client.polls.vote(poll, poll.options[1])
        waitFor("hana sees the vote") { hana.client.polls.polls.single().options[1].count == 1 }
        assertEquals(listOf("Ann Lee"), hana.client.polls.polls.single().options[1].votes.map { it.name })
        waitFor("ann sees her vote") { ann.client.polls.polls.single().options[1].votes.size == 1 }

        val bo = joinedClient("token-bo", "Bo Chen")
        waitFor("bo loads the poll") { bo.recorder.polls.isNotEmpty() }
        // Bo's loaded poll counts trace ann's one vote: [0, 1, 0] for Pizza, Soup, Salad.
        assertEquals(listOf(0, 1, 0), bo.recorder.polls.first().single().options.map { it.count.toInt() })

        // Cy, in the room all along, stores no poll and gets no poll event for it.
        assertEquals(0, cy.client.polls.polls.size)
        assertFalse(cy.events.any { it.startsWith("poll:Lunch") })
    }

    @Test
    fun recordingStartsAndStops() {
        val hana = joinedClient("token-hana", "Hana Host")
        hana.client.recording.start()
        // Read right after start() with no waiting, so start and stop must set the state before
        // they return; only the events are polled for.
        assertEquals(DyteRecordingState.RECORDING, hana.client.recording.recordingState)
        hana.client.recording.stop()
        assertEquals(DyteRecordingState.IDLE, hana.client.recording.recordingState)
        waitFor("both events") { "recordingStarted" in hana.events && "recordingEnded" in hana.events }
    }

    @Test
    fun hostMutesEveryoneElseThenEndsTheirCall() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        val bo = joinedClient("token-bo", "Bo Chen")
        // Waits until bo has seen at least two participant updates before muting.
        waitFor("video published") { bo.events.count { it.startsWith("updated:") } >= 2 }

        // Each other client turns its own audio and video off, which shows up as its own self
        // events.
        hana.client.participants.disableAllAudio()
        hana.client.participants.disableAllVideo()
        for (other in listOf(ann, bo)) {
            waitFor("${other.client.self.name} mutes itself") {
                "selfAudio:false" in other.events && "selfVideo:false" in other.events
            }
        }
        // The host's own audio stays on.
        assertFalse("selfAudio:false" in hana.events)
        // Hana learns of ann's change through audioUpdate.
        waitFor("hana hears of it") { "audio:Ann Lee:false" in hana.events }

        hana.client.participants.kickAll()
        waitFor("both leave") { "left" in ann.events && "left" in bo.events }
        // kickAll makes everyone but the host leave.
        assertFalse("left" in hana.events)
    }

    @Test
    fun participantActionsActOnThatParticipantOnly() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        val bo = joinedClient("token-bo", "Bo Chen")
        // Three joined includes hana herself.
        waitFor("hana sees both") { hana.client.participants.joined.size == 3 }
        waitFor("ann publishes") { "selfVideo:true" in ann.events || hana.events.any { it.startsWith("updated:Ann") } }
        // Ann as hana sees her; the actions below go through this object.
        val annSeenByHana = hana.client.participants.joined.first { it.name == "Ann Lee" }

        annSeenByHana.disableAudio()
        waitFor("ann mutes") { "selfAudio:false" in ann.events }
        annSeenByHana.disableVideo()
        waitFor("ann's video goes off") { "selfVideo:false" in ann.events }
        assertFalse("left" in ann.events)

        annSeenByHana.kick()
        waitFor("ann leaves") { "left" in ann.events }
        waitFor("hana sees her go") { "leave:Ann Lee" in hana.events }
        // Bo gets none of the mutes and is not removed.
        assertFalse(bo.events.any { it.startsWith("selfAudio:false") || it.startsWith("selfVideo:false") || it == "left" })
    }

    @Test
    fun pagesFollowTheSmallPreset() {
        joinedClient("token-hana", "Hana Host")
        joinedClient("token-ann", "Ann Lee")
        joinedClient("token-bo", "Bo Chen")
        val cy = joinedClient("token-cy", "Cy Diaz")
        val participants = cy.client.participants
        // With four clients in the room, cy's page 0 shows cy and hana.
        waitFor("cy's first page") { participants.active.map { it.name } == listOf("Cy Diaz", "Hana Host") }
        assertTrue(cy.controller.participantController.shouldShowPaginator())

        participants.nextPage()
        // Page 1 holds the other two.
        assertEquals(listOf("Ann Lee", "Bo Chen"), participants.active.map { it.name })
        assertEquals(1, cy.controller.participantController.pageNumber)
        participants.nextPage()
        // A nextPage call on the last page leaves the page number at 1.
        assertEquals(1, cy.controller.participantController.pageNumber)
        participants.previousPage()
        assertEquals(0, cy.controller.participantController.pageNumber)
        // Back on page 0, only hana is listed, without cy as on the first load.
        assertEquals(listOf("Hana Host"), participants.active.map { it.name })
    }
}
