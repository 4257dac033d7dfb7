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

class SelfController(
    private val userData: UserData,
    private val controllerOptions: ControllerOptions,
    controllerContainer: IControllerContainer
) : BaseController(controllerContainer), ISelfController {
    /**
     * Accessed before init() runs, this throws UninitializedPropertyAccessException, so getSelf()
     * and every toggle depend on init() having run first.
     */
    private lateinit var selfParticipant: DyteSelfParticipant

    override fun init() {
        val peerId = controllerContainer.metaController.peerId
        // A user without an id fails here with IllegalArgumentException instead of creating a
        // participant with a null userId.
        val selfUserId = requireNotNull(userData.id)
        selfParticipant = DyteSelfParticipant(
            peerId = peerId,
            userId = selfUserId,
            name = controllerOptions.dyteMeetingInfo.displayName,
            picture = userData.picture,
            isHost = false,
            customParticipantId = userData.clientSpecificId,
            flags = ParticipantFlags(controllerContainer.presetController.canRecord(), false),
            _audioEnabled = controllerOptions.dyteMeetingInfo.enableAudio,
            _videoEnabled = controllerOptions.dyteMeetingInfo.enableVideo,
            controllerContainer = controllerContainer
        )
    }

    override fun getSelf(): DyteSelfParticipant {
        return this.selfParticipant
    }

    override fun disableAudio() {
        controllerContainer.platformUtilsProvider.getMediaSoupUtils().muteSelfAudio()
        // This blocks the calling thread until the socket send finishes. Local mute has already
        // happened by then.
        runBlocking(Dispatchers.Default) {
            controllerContainer.socketController.sendMessageSync(
                OutboundMeetingEventType.MUTE_SELF_AUDIO,
                null
            )
        }
    }

    /**
     * The participant flag changes only here, not in disableAudio().
     */
    override fun onAudioDisabled() {
        selfParticipant.setAudioEnabled(false)
        controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfAudioUpdate)
    }

    override fun enableAudio() {
        controllerContainer.platformUtilsProvider.getMediaSoupUtils().unmuteSelfAudio()
        runBlocking(Dispatchers.Default) {
            controllerContainer.socketController.sendMessageSync(
                OutboundMeetingEventType.UN_MUTE_SELF_AUDIO,
                null
            )
        }
    }

    override fun onAudioEnabled() {
        selfParticipant.setAudioEnabled(true)
        controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfAudioUpdate)
    }

    override fun disableVideo() {

        val messageData: MutableMap<String, JsonElement> = HashMap()
        val videoProducerId =
            controllerContainer.platformUtilsProvider.getMediaSoupUtils().videoProducerId
        // The current producer id is sent before the local mute, so the server learns which
        // producer to mute.
        messageData["producerId"] = JsonPrimitive(videoProducerId)
        runBlocking(Dispatchers.Default) {
            controllerContainer.socketController.sendMessageSync(
                OutboundMeetingEventType.MUTE_VIDEO,
                JsonObject(messageData)
            )
        }
        controllerContainer.platformUtilsProvider.getMediaSoupUtils().muteSelfVideo()

    }

    override fun onVideoDisabled() {
        selfParticipant.setVideoEnabled(false)
        controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfVideoUpdate)
    }

    override fun onVideoEnabled(videoProducerId: String) {
        selfParticipant.setVideoEnabled(true)
        controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfVideoUpdate)
    }

    override fun enableVideo() {

        val messageData: MutableMap<String, JsonElement> = HashMap()
        // Every failure below is caught and only printed. Nothing is rethrown, the participant
        // stays video-disabled and no event fires.
        runBlocking(Dispatchers.Default) {
            try {
                val produceData =
                    controllerContainer.platformUtilsProvider.getMediaSoupUtils().getProduceData()
                messageData["transportId"] = JsonPrimitive(produceData.transportId)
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
                // A payload of any other type throws ClassCastException, which is also swallowed.
                val producerConnect = response.payload as WebSocketProducerConnectModel
                // disableVideo later sends this id as producerId, so it must be stored before
                // video counts as enabled.
                controllerContainer.platformUtilsProvider.getMediaSoupUtils().videoProducerId =
                    requireNotNull(producerConnect.id)
                // The camera is unmuted locally only after the server has accepted the PRODUCE
                // request.
                controllerContainer.platformUtilsProvider.getMediaSoupUtils().unmuteSelfVideo()
                this@SelfController.selfParticipant.setVideoEnabled(true)
                controllerContainer.eventController.triggerEvent(DyteEventType.OnSelfVideoUpdate)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun switchCamera() {
        controllerContainer.platformUtilsProvider.getMediaSoupUtils().switchCamera()
    }
}
