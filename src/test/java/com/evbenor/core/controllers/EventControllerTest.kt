/*
 * Tests EventController on its own. A fake container built with java.lang.reflect.Proxy answers
 * only the getters the dispatch needs. One listener of each of four kinds records tagged strings.
 * The test fires one event per kind, then removes the listeners and fires again. The expected
 * order puts the camera event right after the room event, ahead of the self and participant events
 * that were triggered before it. A peer join yields both a join callback and a list update.
 */
package com.evbenor.core.controllers

import android.app.Activity
import android.os.Looper
import com.evbenor.core.listeners.DyteCameraEventsListener
import com.evbenor.core.listeners.DyteMeetingRoomEventsListener
import com.evbenor.core.listeners.DyteParticipantEventsListener
import com.evbenor.core.listeners.DyteSelfEventsListener
import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.models.DyteRoomParticipants
import com.evbenor.core.models.DyteSelfParticipant
import com.evbenor.core.models.ParticipantFlags
import com.evbenor.core.platform.DyteAndroidPlatformProvider
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventControllerTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val provider = DyteAndroidPlatformProvider(activity)
    private lateinit var self: DyteSelfParticipant
    /**
     * Each proxy answers by method name alone, and names not listed get null. shouldShowPaginator
     * is answered with false because a null answer to a primitive return type makes a proxy throw.
     * container can be referenced inside its own initializer because these lambdas run only when a
     * method is called.
     */
    private val container: IControllerContainer = fake {
        when (it) {
            "getPlatformUtilsProvider" -> provider
            "getSelfController" -> fake<ISelfController> { self }
            "getParticipantController" -> fake<IParticipantController> { name ->
                if (name == "shouldShowPaginator") false
                else DyteRoomParticipants(emptyList(), listOf(self), emptyList(), emptyList(), container)
            }
            else -> null
        }
    }
    private val eventController = EventController(container)

    private val room = object : DyteMeetingRoomEventsListener {
        override fun onMeetingInitStarted() { events += "room:initStarted" }
    }
    private val selfListener = object : DyteSelfEventsListener {
        override fun onAudioUpdate(audioEnabled: Boolean) { events += "self:audio=$audioEnabled" }
    }
    private val participantListener = object : DyteParticipantEventsListener {
        override fun onParticipantJoin(participant: DyteMeetingParticipant) { events += "participant:join=${participant.name}" }
        override fun onParticipantsUpdated(participants: DyteRoomParticipants, isNextPagePossible: Boolean) {
            events += "participant:list=${participants.joined.size}"
        }
    }
    private val camera = object : DyteCameraEventsListener {
        override fun onCameraOpening(message: String?) { events += "camera:opening=$message" }
    }

    /**
     * The reified T supplies the interface to implement, and every call, whatever its arguments,
     * is answered from its method name only.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    /**
     * Fires one event of each kind and then idles the main looper, so deliveries posted to it run
     * before the assertions.
     */
    private fun dispatchAll() {
        eventController.triggerEvent(DyteEventType.OnMeetingRoomInitStarted)
        eventController.triggerEvent(DyteEventType.OnSelfAudioUpdate)
        eventController.triggerEvent(DyteEventType.OnPeerJoin(self))
        eventController.triggerEvent(DyteEventType.OnCameraOpening("front"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachListenerKindGetsItsEventsUntilRemoved() {
        // OnSelfAudioUpdate carries no value, so the false the listener reports must come from
        // this participant, reached through the fake self controller.
        self = DyteSelfParticipant("p1", "u1", "Ann", null, false, null, ParticipantFlags(false, false), false, true, container)
        eventController.addRoomEventListener(room)
        eventController.addSelfEventListener(selfListener)
        eventController.addParticipantEventListener(participantListener)
        eventController.addCameraEventListener(camera)

        dispatchAll()
        assertEquals(
            listOf("room:initStarted", "camera:opening=front", "self:audio=false", "participant:join=Ann", "participant:list=1"),
            events
        )

        events.clear()
        eventController.removeRoomEventListener(room)
        eventController.removeSelfEventListener(selfListener)
        eventController.removeParticipantEventListener(participantListener)
        eventController.removeCameraEventListener(camera)
        dispatchAll()
        assertEquals(emptyList<String>(), events)
    }
}
