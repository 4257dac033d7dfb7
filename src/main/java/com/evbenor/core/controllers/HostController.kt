/*
 * Sends host moderation commands to the meeting over the socket: muting audio or video for
 * everyone or for one participant, and ending the meeting for all. Each method builds an optional
 * JSON object and passes it to sendMessageSync on the container's socket controller. The call runs
 * inside runBlocking on Dispatchers.Default, so the caller's thread waits until the send returns.
 * The class keeps no fields of its own between calls.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.socket.events.OutboundMeetingEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class HostController(controllerContainer: IControllerContainer) : BaseController(controllerContainer),
    IHostController {
    /**
     * Left empty because every method reads the socket controller from the container at call time,
     * so there is nothing to prepare.
     */
    override fun init() {}
    /**
     * Mute everyone on the call.
     * @param allowUnmute - If true, allow unmuting but if false, prevent unmuting.
     */
    override fun muteAllAudio(allowUnmute: Boolean) {
        // Blocks the calling thread until sendMessageSync returns, so a call from a thread that
        // must stay responsive stalls it for that long.
        runBlocking(Dispatchers.Default) {
            val content = HashMap<String, JsonElement>()
            // For allowUnmute = false the payload is {"allowUnMute": false}; this key spelling is
            // exactly what goes on the wire.
            content["allowUnMute"] = JsonPrimitive(allowUnmute)
            controllerContainer.socketController.sendMessageSync(
                outboundMeetingEventType = OutboundMeetingEventType.MUTE_ALL_AUDIO,
                payload = JsonObject(content)
            )
        }

    }

    /**
     * Mute Audio of the given [dyteMeetingParticipant]
     * @param dyteMeetingParticipant - [DyteMeetingParticipant]
     */
    override fun muteAudio(dyteMeetingParticipant: DyteMeetingParticipant) {
        runBlocking(Dispatchers.Default) {
            val content = HashMap<String, JsonElement>()
            // Only the participant's id names the target; no other field of the participant is
            // sent.
            content["id"] = JsonPrimitive(dyteMeetingParticipant.id)
            controllerContainer.socketController.sendMessageSync(
                outboundMeetingEventType = OutboundMeetingEventType.MUTE_PEER_AUDIO,
                payload = JsonObject(content)
            )
        }

    }

    /**
     * Turn off the video of everyone in the call.
     */
    override fun muteAllVideo() {
        runBlocking(Dispatchers.Default) {
            // A null payload is sent because the event covers every participant and needs no
            // target.
            controllerContainer.socketController.sendMessageSync(outboundMeetingEventType = OutboundMeetingEventType.MUTE_ALL_VIDEO, payload = null)
        }

    }

    /**
     * Mute Video of the given [dyteMeetingParticipant]
     * @param dyteMeetingParticipant - [DyteMeetingParticipant]
     */
    override fun muteVideo(dyteMeetingParticipant: DyteMeetingParticipant) {
        runBlocking(Dispatchers.Default) {
            val content = HashMap<String, JsonElement>()
            // Uses the same payload shape as muteAudio; only the event type differs.
            content["id"] = JsonPrimitive(dyteMeetingParticipant.id)
            controllerContainer.socketController.sendMessageSync(
                outboundMeetingEventType = OutboundMeetingEventType.MUTE_PEER_VIDEO,
                payload = JsonObject(content)
            )
        }
    }

    /**
     * End meeting for everyone
     */
    override fun kickAll() {
        runBlocking(Dispatchers.Default) {
            // Sends KICK_ALL with no payload, which the doc above describes as ending the meeting
            // for everyone.
            controllerContainer.socketController.sendMessageSync(outboundMeetingEventType = OutboundMeetingEventType.KICK_ALL, payload = null)
        }

    }
}
