/*
 * Represents a meeting participant with identity, host flag, media state and slots for its video,
 * audio and screen-share tracks. Its three moderation calls each build a JSON object holding only
 * this participant's id and send it through the socket controller under their own outbound event
 * type. Each call blocks the caller until the send returns.
 */
package com.evbenor.core.models

import com.evbenor.core.controllers.IControllerContainer
import com.evbenor.core.socket.events.OutboundMeetingEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

abstract class DyteMeetingParticipant internal constructor(
    open val id: String,
    open val userId: String,
    open val name: String,
    open val picture: String?,
    open val isHost: Boolean,
    open val clientSpecificId: String?,
    open val flags: ParticipantFlags,
    open var audioEnabled: Boolean,
    open var videoEnabled: Boolean,
    internal val controllerContainer: IControllerContainer
) {
    /**
     * Tracks are untyped and start null; nothing in this class assigns them.
     */
    var videoTrack: Any? = null
    var audioTrack: Any? = null
    var screenShareTrack: Any? = null

    open fun disableVideo() {
        // runBlocking with Dispatchers.Default runs the send on a background pool but still blocks
        // the calling thread until it completes.
        runBlocking(Dispatchers.Default) {
            val dataMap = HashMap<String, JsonElement>()
            dataMap["id"] = JsonPrimitive(id)
            controllerContainer.socketController.sendMessageSync(
                outboundMeetingEventType = OutboundMeetingEventType.MUTE_PEER_VIDEO,
                payload = JsonObject(dataMap)
            )
        }
    }

    open fun disableAudio() {
        runBlocking(Dispatchers.Default) {
            val dataMap = HashMap<String, JsonElement>()
            dataMap["id"] = JsonPrimitive(id)
            controllerContainer.socketController.sendMessageSync(
                outboundMeetingEventType = OutboundMeetingEventType.MUTE_PEER_AUDIO,
                payload = JsonObject(dataMap)
            )
        }
    }

    open fun kick() {
        runBlocking(Dispatchers.Default) {
            val dataMap = HashMap<String, JsonElement>()
            // The peer is named by id, not userId, so the receiver must match on the participant's
            // id.
            dataMap["id"] = JsonPrimitive(id)
            controllerContainer.socketController.sendMessageSync(
                outboundMeetingEventType = OutboundMeetingEventType.KICK_PEER,
                payload = JsonObject(dataMap)
            )
        }
    }
}
