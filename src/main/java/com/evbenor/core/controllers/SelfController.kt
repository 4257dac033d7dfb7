/*
 * Holds the local participant and turns local audio, video and camera requests into media calls
 * plus blocking socket messages. Server-driven callbacks (onAudioDisabled, onVideoEnabled and the
 * rest) update the participant's flags and fire self-update events. init must run before self or
 * any callback, because selfParticipant is lateinit. Audio requests act on local media before
 * sending. disableVideo sends first and mutes afterwards. enableVideo sends PRODUCE and unmutes
 * only after the reply parses.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteSelfParticipant
import com.evbenor.core.models.ParticipantFlags
import com.evbenor.core.network.BaseApiService
import com.evbenor.core.network.models.UserData
import com.evbenor.core.socket.events.OutboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerConnectModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class SelfController(
    private val userData: UserData,
    private val controllerOptions: ControllerOptions,
    controllerContainer: IControllerContainer
) : BaseController(controllerContainer), ISelfController {
    /**
     * Assigned only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var selfParticipant: DyteSelfParticipant

    override fun init() {
        val peerId = controllerContainer.metaController.peerId
        // A null user id throws IllegalArgumentException here, and init ends without assigning
        // selfParticipant.
        val selfUserId = requireNotNull(userData.id)
        // isHost is always false here, and the first flag comes from the preset's recording
        // permission.
        selfParticipant = DyteSelfParticipant(
            id = peerId,
            userId = selfUserId,
            name = controllerOptions.dyteMeetingInfo.displayName,
            picture = userData.picture,
            isHost = false,
            clientSpecificId = userData.clientSpecificId,
            flags = ParticipantFlags(controllerContainer.presetController.canRecord(), false),
            audioEnabled = controllerOptions.dyteMeetingInfo.enableAudio,
            videoEnabled = controllerOptions.dyteMeetingInfo.enableVideo,
            controllerContainer = controllerContainer
        )
    }

    override val self: DyteSelfParticipant
        get() {
            return this.selfParticipant
        }

    /**
     * Does not change audioEnabled; that happens in onAudioDisabled when SocketController receives
     * a peer-muted event carrying this client's peer id.
     */
    override fun disableAudio() {
        controllerContainer.platformUtilsProvider.mediaSoupUtils.muteSelfAudio()
        // Blocks the caller until the server acknowledges; a null acknowledgement throws out of
        // this method after local audio is already muted.
        runBlocking(Dispatchers.Default) {
            controllerContainer.socketController.sendMessageSync(
                OutboundMeetingEventType.MUTE_SELF_AUDIO,
                null
            )
        }
    }

    override fun onAudioDisabled() {
        selfParticipant.audioEnabled = false
        controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfAudioUpdate)
    }

    override fun enableAudio() {
        controllerContainer.platformUtilsProvider.mediaSoupUtils.unmuteSelfAudio()
        runBlocking(Dispatchers.Default) {
            controllerContainer.socketController.sendMessageSync(
                OutboundMeetingEventType.UN_MUTE_SELF_AUDIO,
                null
            )
        }
    }

    override fun onAudioEnabled() {
        selfParticipant.audioEnabled = true
        controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfAudioUpdate)
    }

    /**
     * The producer id is read before sending so the server is told which producer to mute; local
     * video is muted only after the acknowledgement, so a failed send leaves it running.
     */
    override fun disableVideo() {

        val messageData: MutableMap<String, JsonElement> = HashMap()
        val videoProducerId =
            controllerContainer.platformUtilsProvider.mediaSoupUtils.getVideoProducerId()
        messageData["producerId"] = JsonPrimitive(videoProducerId)
        runBlocking(Dispatchers.Default) {
            controllerContainer.socketController.sendMessageSync(
                OutboundMeetingEventType.MUTE_VIDEO,
                JsonObject(messageData)
            )
        }
        controllerContainer.platformUtilsProvider.mediaSoupUtils.muteSelfVideo()

    }

    override fun onVideoDisabled() {
        selfParticipant.videoEnabled = false
        controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfVideoUpdate)
    }

    /**
     * Only the flag and event change here; the producer id used by disableVideo is stored by
     * enableVideo.
     */
    override fun onVideoEnabled(videoProducerId: String) {
        selfParticipant.videoEnabled = true
        controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfVideoUpdate)
    }

    /**
     * Any failure is caught and printed, and then no producer id, unmute, flag or event is
     * applied.
     */
    override fun enableVideo() {

        val messageData: MutableMap<String, JsonElement> = HashMap()
        runBlocking(Dispatchers.Default) {
            try {
                val produceData =
                    controllerContainer.platformUtilsProvider.mediaSoupUtils.produceData
                messageData["transportId"] = JsonPrimitive(produceData.transportId)
                // rtpParameters and appData arrive as JSON text and are parsed so they nest as
                // JSON values rather than quoted strings; a null value throws here and lands in
                // the catch.
                messageData["rtpParameters"] =
                    BaseApiService.json.parseToJsonElement(produceData.rtpParameters!!)
                messageData["kind"] = JsonPrimitive(produceData.kind)
                messageData["appData"] =
                    BaseApiService.json.parseToJsonElement(produceData.appData!!)
                val socketMessageResponse =
                    controllerContainer.socketController.sendMessageSync(
                        OutboundMeetingEventType.PRODUCE,
                        JsonObject(messageData)
                    )
                val response =
                    controllerContainer.socketMessageResponseParser.parseResponse(
                        socketMessageResponse
                    )
                // A reply of another payload type throws ClassCastException, which is caught
                // below.
                val producerConnect = response.payload as WebSocketProducerConnectModel
                // Stored before unmuting so that a later disableVideo sends this id.
                controllerContainer.platformUtilsProvider.mediaSoupUtils.setVideoProducerId(
                    requireNotNull(producerConnect.id))
                controllerContainer.platformUtilsProvider.mediaSoupUtils.unmuteSelfVideo()
                // Set directly as well, without waiting for a producer-connect event to reach
                // onVideoEnabled.
                selfParticipant.videoEnabled = true
                controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfVideoUpdate)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Delegates only; no flag, event or socket message is involved.
     */
    override fun switchCamera() {
        controllerContainer.platformUtilsProvider.mediaSoupUtils.switchCamera()
    }
}
