/*
 * Carries out the client side of joining a room as a fixed series of blocking socket round trips,
 * all made through request(). Shared state reaches it only through controllerContainer: the media
 * layer, the REST client, self, meta, participant, chat and polls controllers. The router
 * capabilities fetched first are used twice, once loaded into the media layer and once sent back
 * in the join request. The joined event is triggered only after the meta values and room state are
 * stored.
 */
package com.evbenor.core.controllers

import com.evbenor.core.network.BaseApiService
import com.evbenor.core.socket.events.OutboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import com.evbenor.core.socket.events.payloadmodel.inbound.Device
import com.evbenor.core.socket.events.payloadmodel.outbound.CreateWebRTCTransportPayloadRequestModel
import com.evbenor.core.socket.events.payloadmodel.outbound.JoinRoomPayloadRequestModel
import com.evbenor.core.socket.events.payloadmodel.outbound.RouterCapabilitiesModel
import com.evbenor.core.socket.events.payloadmodel.outbound.WebRtcCreateTransportModel
import com.evbenor.core.socket.events.payloadmodel.outbound.WebSocketJoinRoomModel
import com.evbenor.core.socket.events.payloadmodel.outbound.WebSocketRoomStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Joins the room on the room node: media setup first, then the join itself, then the room's
 * participants, chat and polls. Each step blocks until the server answers, and a reply of the
 * wrong type throws ClassCastException.
 */
internal class RoomNodeController(controllerContainer: IControllerContainer) :
    BaseController(controllerContainer), IRoomNodeController {

    /**
     * Same Json instance the REST services use, so socket payloads are encoded with the same
     * settings.
     */
    private val jsonParser = BaseApiService.json

    override fun init() {
    }

    override fun joinRoom() {
        val mediaSoupUtils = controllerContainer.platformUtilsProvider.mediaSoupUtils
        // Triggered before any request, so listeners see the join start even when a later step
        // throws.
        controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingRoomJoinStarted)

        // Kept as an object, not only as text: it is encoded to a string for the media layer here
        // and passed unchanged as rtpCapabilities in the join request.
        val routerCapabilities =
            request(OutboundMeetingEventType.GET_ROUTER_RTP_CAPABILITIES, null) as RouterCapabilitiesModel
        mediaSoupUtils.loadRouterRtpCapabilities(jsonParser.encodeToString(routerCapabilities))

        // runBlocking on Dispatchers.Default blocks the calling thread until the suspending REST
        // call returns. The one iceServers list then feeds both transports.
        val iceServers = runBlocking(Dispatchers.Default) { controllerContainer.apiClient.getICEServers() }.iceServers
        // The two transport requests differ only in their flags: (false, true, false) goes with
        // the transport handed to createWebRtcTransportProd, and (false, false, true) with the one
        // handed to createWebRtcTransportRecv.
        val sendTransport = request(
            OutboundMeetingEventType.CREATE_WEB_RTC_TRANSPORT,
            jsonParser.encodeToJsonElement(CreateWebRTCTransportPayloadRequestModel(false, true, false))
        ) as WebRtcCreateTransportModel
        mediaSoupUtils.createWebRtcTransportProd(sendTransport, iceServers)
        val receiveTransport = request(
            OutboundMeetingEventType.CREATE_WEB_RTC_TRANSPORT,
            jsonParser.encodeToJsonElement(CreateWebRTCTransportPayloadRequestModel(false, false, true))
        ) as WebRtcCreateTransportModel
        mediaSoupUtils.createWebRtcTransportRecv(receiveTransport, iceServers)

        // Self is read once; its name and its audio state go into the join request, with
        // audioMuted the inverse of audioEnabled.
        val self = controllerContainer.selfController.self
        val joinRequest = JoinRoomPayloadRequestModel(
            device = Device(isMobile = true, osName = "android"),
            displayName = self.name,
            rtpCapabilities = routerCapabilities,
            audioMuted = !self.audioEnabled
        )
        val joined = request(OutboundMeetingEventType.JOIN_ROOM, jsonParser.encodeToJsonElement(joinRequest))
                as WebSocketJoinRoomModel
        // A reply without startedAt becomes an empty string, and that same value is both stored in
        // meta and passed with OnMeetingRoomJoined.
        val startedAt = joined.startedAt ?: ""
        controllerContainer.metaController.setMeetingStartedTimestamp(startedAt)
        controllerContainer.metaController.setIsHost(joined.isHost)
        // Self is marked joined before the room state is applied, so handleRoomState runs with
        // self already counted as in the room.
        controllerContainer.participantController.onSelfJoined()

        val roomState = request(OutboundMeetingEventType.GET_ROOM_STATE, null) as WebSocketRoomStateModel
        controllerContainer.participantController.handleRoomState(roomState)

        // Triggered after the room state is handled, so listeners already find the participants
        // loaded. Chat and polls load afterwards, so their updates reach listeners after the
        // joined event.
        controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingRoomJoined(self, startedAt))

        controllerContainer.chatController.loadChatMessages()
        controllerContainer.pollsController.loadPolls()
    }

    /**
     * Sends synchronously and blocks until the raw reply arrives, parses it, and returns only its
     * payload; callers cast it to the model they expect.
     */
    private fun request(type: OutboundMeetingEventType, payload: JsonElement?): BasePayloadModel =
        controllerContainer.socketMessageResponseParser
            .parseResponse(controllerContainer.socketController.sendMessageSync(type, payload))
            .payload
}
