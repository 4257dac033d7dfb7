/*
 * Robolectric tests that take clients from the inherited harness through init, room join and
 * leave. They compare the ordered event strings each client records. Permissions are granted
 * first, except in the tests of refusal and of a slow answer. Those two advance the main looper by
 * fixed spans so that the permission polling can run. A join reaches the other clients
 * asynchronously, so checks across clients poll with waitFor.
 */
package com.evbenor.core

import android.app.Activity
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeetingJoinTest : MeetingHarness() {

    @Test
    fun initWithPermissionsGrantedCompletes() {
        grantPermissions()
        // With permissions granted beforehand, a client from newClient records only the two init
        // events. The join events come from joinedClient.
        val ann = newClient("token-ann", "Ann Lee")
        assertEquals(listOf("initStarted", "initCompleted"), ann.events)
    }

    @Test
    fun initRefusedRunsTheDenialPathAfterPollingAndConnectsNothing() {
        val ann = newClient("token-ann", "Ann Lee")
        // Nothing grants permissions here, so 11 seconds of main-looper time let the polling end
        // on the denial path. Afterwards not even initStarted has been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(emptyList<String>(), ann.events)
        assertFalse(ann.controller.runCatching { socketController }.isSuccess)
    }

    @Test
    fun initWaitsForAnAnswerThatTakesLongerThanThePolling() {
        val dialog = Robolectric.buildActivity(Activity::class.java).setup()
        // The permission dialog takes the window's focus until the user answers.
        dialog.windowFocusChanged(false)
        val ann = newClient("token-ann", "Ann Lee", activity = dialog.get())
        // Fifteen seconds pass while the dialog holds focus, which is longer than the refusal test
        // needs. The client must still be waiting rather than taking the denial path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        grantPermissions()
        dialog.windowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf("initStarted", "initCompleted"), ann.events)
    }

    @Test
    fun initWithAnUnknownTokenFails() {
        grantPermissions()
        val stranger = newClient("token-nobody", "Nobody")
        assertEquals(listOf("initStarted", "initFailed"), stranger.events)
    }

    @Test
    fun joinRoomSetsSelfAndMeta() {
        grantPermissions()
        val hana = joinedClient("token-hana", "Hana Host")
        val startedAt = hana.events.first { it.startsWith("joined:") }.removePrefix("joined:")
        // indexOf gives -1 for a missing entry. Requiring joinStarted's index to lie in 0 until
        // the joined index therefore checks both that it was recorded and that it came first.
        assertTrue(hana.events.indexOf("joinStarted") in 0 until hana.events.indexOf("joined:$startedAt"))
        assertTrue(startedAt.isNotEmpty())
        assertEquals(listOf(hana.client.self), hana.client.participants.joined)
        assertEquals(startedAt, hana.client.meta.getMeetingStartedTimestamp())
        assertEquals("GROUP_CALL", hana.client.meta.getRoomType())
        assertEquals("standup", hana.client.meta.getRoomName())
        assertEquals("standup", hana.client.meta.getMeetingTitle())
        assertTrue(hana.controller.metaController.getIsHost())
    }

    @Test
    fun secondClientJoinsAndLeaves() {
        grantPermissions()
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")

        waitFor("hana sees ann") { "join:Ann Lee" in hana.events && hana.client.participants.active.size == 2 }
        assertEquals(listOf("Hana Host", "Ann Lee"), hana.client.participants.joined.map { it.name })
        assertEquals(listOf("Hana Host", "Ann Lee"), hana.client.participants.active.map { it.name })
        assertTrue("list:2" in hana.events)
        assertEquals(listOf("Ann Lee", "Hana Host"), ann.client.participants.joined.map { it.name })
        assertFalse(ann.controller.metaController.getIsHost())

        // A listener removed right after being added must record nothing during Ann's leave; this
        // is checked at the end.
        val removed = MeetingHarness.Recorder()
        hana.client.addParticipantEventsListener(removed)
        hana.client.removeParticipantEventsListener(removed)
        // Capture threads are counted across the whole JVM, including other clients' threads.
        // After the leave, the check therefore expects exactly one fewer than the count taken just
        // before.
        val captureThreads = { Thread.getAllStackTraces().keys.count { it.name == "CaptureThread" && it.isAlive } }
        val capturing = captureThreads()
        ann.client.leaveRoom()
        assertEquals("left", ann.events.last())
        waitFor("ann's capture thread ends") { captureThreads() == capturing - 1 }
        waitFor("hana sees ann leave") { "leave:Ann Lee" in hana.events }
        assertEquals(listOf("Hana Host"), hana.client.participants.joined.map { it.name })
        assertEquals(emptyList<String>(), removed.events)
    }

    @Test
    fun hiddenParticipantIsListedByNoOneWhenEverItJoins() {
        grantPermissions()
        val hana = joinedClient("token-hana", "Hana Host")
        joinedClient("token-rec", "Recorder")
        val ann = joinedClient("token-ann", "Ann Lee")
        waitFor("hana sees ann") { "join:Ann Lee" in hana.events && hana.client.participants.active.size == 2 }

        assertEquals(listOf("Hana Host", "Ann Lee"), hana.client.participants.joined.map { it.name })
        assertEquals(listOf("Ann Lee", "Hana Host"), ann.client.participants.joined.map { it.name })
        // Ann still gets a join event for Hana, who joined before her. So the missing Recorder
        // events are not an effect of join order.
        assertTrue("join:Hana Host" in ann.events)
        assertFalse("join:Recorder" in hana.events || "join:Recorder" in ann.events)
    }
}
