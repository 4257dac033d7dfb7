/*
 * Opens the meeting's socket, reports its connection lifecycle as OnMeetingStateChanged events,
 * and dispatches parsed server messages to the participant, self, chat, poll and media
 * controllers. init first fetches room node data while blocking, builds the socket URL with query
 * parameters and registers every handler, and connect must come after it. Outbound traffic goes
 * through sendMessageSync, which wraps a type and payload and blocks for the server's
 * acknowledgement. The reconnect flag is shared between the Reconnect and Connect handlers.
 */
package com.evbenor.core.controllers

import com.evbenor.core.socket.Socket
import com.evbenor.core.socket.SocketEvent
import com.evbenor.core.socket.SocketOptions
import com.evbenor.core.socket.events.InboundMeetingEventType
import com.evbenor.core.socket.events.InboundMeetingEventType.*
import com.evbenor.core.socket.events.OutboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import com.evbenor.core.socket.events.payloadmodel.OutboundMeetingEvents
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessage
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessagesModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConnectTransportModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerResumedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerLeftModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerMuteModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPoll
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPollModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPollsModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerClosedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerConnectModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketSelectedPeersModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerAccepted
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerAdded
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerClosed
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerRejected

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private const val QUERY_PARAM_ROOM_URL = "roomURL"
private const val QUERY_PARAM_PEER_ID = "peerId"
private const val QUERY_PARAM_AUTH_TOKEN = "authToken"
private const val QUERY_PARAM_VERSION = "version"
/**
 * Sent as the version query parameter on every connection URL.
 */
private const val VERSION = "0.5.0"

internal class SocketController(controllerContainer: IControllerContainer) :
    BaseController(controllerContainer), ISocketController {

    /**
     * Created in init; connect, sendMessageSync and disconnect throw
     * UninitializedPropertyAccessException if called first.
     */
    private lateinit var socket: Socket

    /**
     * Set by Reconnect, reported by the next Connect, then cleared. For example, Reconnect
     * followed by Connect reports ("connect", true), and a later Connect reports ("connect",
     * false).
     */
    private var isSocketInReconnectState = false

    override fun init() {
        controllerContainer.platformUtilsProvider.platformUtils.printThread("creation of socket")
        // Blocks the calling thread until room node data returns; a failure propagates out of init
        // and no socket is created.
        val meetingSessionData = runBlocking(Dispatchers.Unconfined) { controllerContainer.apiClient.getRoomNodeData() }
        // A null room node link throws IllegalArgumentException. The room name is passed as
        // meetingName, which ends up under the roomURL key.
        val socketUrlWithParams = requireNotNull(meetingSessionData.data.session.roomNodeLink).getRoomSocketLinkQueryParams(
            controllerContainer.metaController.peerId,
            controllerContainer.metaController.roomName,
            controllerContainer.metaController.authToken
        )
        socket = Socket(
            socketUrlWithParams,
            SocketOptions(null, SocketOptions.Transport.WEBSOCKET)
        ) {

            // The event carries the flag's value before it is cleared, so the reconnect is
            // reported exactly once.
            on(SocketEvent.Connect) {
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "connect",
                        isSocketInReconnectState
                    )
                )
                if (isSocketInReconnectState) {
                    isSocketInReconnectState = false
                }
            }

            on(SocketEvent.Connecting) {
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "connecting"
                    )
                )
            }
            on(SocketEvent.Disconnect) {
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "disconnect"
                    )
                )
            }
            on(SocketEvent.Error) {
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "error"
                    )
                )
            }
            on(SocketEvent.Reconnect) {
                // Set before the event fires, so listeners and the next Connect both see the
                // reconnect.
                isSocketInReconnectState = true
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "reconnect"
                    )
                )
            }
            on(SocketEvent.ReconnectAttempt) {
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "reconnect_attempt"
                    )
                )
            }
            on(SocketEvent.Ping) {
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "ping"
                    )
                )
            }
            on(SocketEvent.Pong) {
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "pong"
                    )
                )
            }
            on(SocketEvent.Message) {
                controllerContainer.eventController.triggerEvent(
                    DyteEventType.OnMeetingStateChanged(
                        "message"
                    )
                )
            }
            // onDone is passed through handleEvent. Only the new-consumer and connect-transport
            // branches forward it, and the other branches never call it.
            on("event://server-simple-message") { response, onDone ->
                println("socket message $response")
                // Blocks the socket callback until the message is parsed and handled, so messages
                // from this callback are handled one after another, in arrival order. It blocks on
                // the socket's own thread and holds no Default worker, which the handlers' own
                // blocking sends need.
                runBlocking {
                    try {
                        val parsedResponse = controllerContainer.socketMessageResponseParser.parseResponse(
                            response
                        )
                        // Each branch casts the payload to the class its type implies; a mismatch
                        // throws ClassCastException and the message is dropped by the catch below.
                        handleEvent(parsedResponse.eventType, parsedResponse.payload, onDone)
                    } catch (e: Exception) {
                        // messages that fail to parse or handle are dropped
                    }
                }
            }
        }
    }

    override fun connect() {
        socket.connect()
    }

    /**
     * Returns the raw acknowledgement string, which callers such as SelfController.enableVideo
     * parse themselves. Every outbound type travels under the single SEND_MESSAGE event name.
     */
    override fun sendMessageSync(
        outboundMeetingEventType: OutboundMeetingEventType,
        payload: JsonElement?
    ): String {
        // For example, MUTE_SELF_AUDIO with a null payload becomes an object holding only the
        // "type" key.
        val data = createEventData(outboundMeetingEventType, payload).toString()
        // Blocks the calling thread until the server acknowledges, then throws
        // IllegalArgumentException if the acknowledgement is null. The wait takes no Default
        // worker, so callers already on one cannot starve it.
        return requireNotNull(runBlocking { socket.emitAck(OutboundMeetingEvents.SEND_MESSAGE.eventName, data) })
    }

    override fun disconnect() {
        socket.disconnect()
    }

    /**
     * Maps one inbound type to its handler on this thread. Types not listed fall into the empty
     * else and are ignored.
     */
    internal fun handleEvent(
        inboundMeetingEventType: InboundMeetingEventType,
        payloadModel: BasePayloadModel,
        onDone: () -> Unit,
    ) {
        when (inboundMeetingEventType) {
            WEB_SOCKET_PEER_JOINED -> {
                handlePeerJoined(payloadModel as WebSocketMeetingPeerUser)
            }

            WEB_SOCKET_PEER_LEFT -> {
                handlePeerLeft(payloadModel as WebSocketPeerLeftModel)
            }

            WEB_SOCKET_WAITLIST_PEER_ADDED -> {
                handleWaitlistPeerAdded(payloadModel as WebSocketWaitlistPeerAdded)
            }

            WEB_SOCKET_WAITLIST_PEER_ACCEPTED -> {
                handleWaitlistPeerAccepted(payloadModel as WebSocketWaitlistPeerAccepted)
            }

            WEB_SOCKET_WAITLIST_PEER_REJECTED -> {
                handleWaitlistPeerRejected(payloadModel as WebSocketWaitlistPeerRejected)
            }

            WEB_SOCKET_WAITLIST_PEER_CLOSED -> {
                handleWaitlistPeerClosed(payloadModel as WebSocketWaitlistPeerClosed)
            }

            WEB_SOCKET_SELECTED_PEERS -> {
                handleSelectedPeers(payloadModel as WebSocketSelectedPeersModel)
            }

            // The media utility receives onDone and decides when to call it.
            WEB_SOCKET_NEW_CONSUMER -> {
                handleNewConsumer(payloadModel as WebSocketConsumerModel, onDone)
            }

            WEB_SOCKET_RESUME_CONSUMER -> {
                handleResumeConsumer(payloadModel as WebSocketConsumerResumedModel)
            }

            WEB_SOCKET_CLOSE_CONSUMER -> {
                handleCloseConsumer(payloadModel as WebSocketConsumerClosedModel)
            }

            WEB_SOCKET_PRODUCER_CONNECT -> {
                handleProducerConnect(payloadModel as WebSocketProducerConnectModel)
            }

            WEB_SOCKET_CONNECT_TRANSPORT -> {
                handleConnectTransport(payloadModel as WebSocketConnectTransportModel, onDone)
            }

            WEB_SOCKET_PEER_MUTED -> {
                handlePeerMuted(payloadModel as WebSocketPeerMuteModel)
            }

            WEB_SOCKET_PEER_UNMUTED -> {
                handlePeerUnMuted(payloadModel as WebSocketPeerMuteModel)
            }

            WEB_SOCKET_PRODUCER_CLOSED -> {
                handleProducerClosed(payloadModel as WebSocketProducerClosedModel)
            }

            WEB_SOCKET_ON_CHAT_MESSAGE -> {
                handleChatMessage(payloadModel as WebSocketChatMessage)
            }

            WEB_SOCKET_ON_CHAT_MESSAGES -> {
                handleChatMessages(payloadModel as WebSocketChatMessagesModel)
            }

            WEB_SOCKET_ON_POLLS -> {
                handlePolls(payloadModel as WebSocketPollsModel)
            }

            WEB_SOCKET_ON_POLL -> {
                handlePoll(payloadModel as WebSocketPollModel)
            }

            // A server mute-all request takes the same path as a local request, including a
            // blocking send from inside the socket message callback.
            WEB_SOCKET_MUTE_ALL_VIDEO -> {
                handleMuteAllVideo()
            }

            WEB_SOCKET_MUTE_ALL_AUDIO -> {
                handleMuteAllAudio()
            }

            else -> {
            }
        }
    }

    /**
     * A null type, or a type whose type string is null, omits the "type" key, and a null payload
     * omits "payload". When both are missing, the result is an empty object.
     */
    private fun createEventData(
        type: OutboundMeetingEventType?,
        payload: JsonElement?,
    ): JsonObject {
        val fields = HashMap<String, JsonElement>()
        if (type != null)
            type.type?.let { fields.put("type", JsonPrimitive(it)) }
        if (payload != null)
            fields.put("payload", payload)
        return JsonObject(fields)
    }

    /**
     * Extends the room node link. It appends "?" and then key=value pairs joined by "&". With the
     * five parameters, the result is link?k1=v1&…&k5=v5 with four ampersands. HashMap iteration
     * order decides the order of the pairs.
     */
    private fun String.getRoomSocketLinkQueryParams(
        peerId: String,
        meetingName: String,
        authToken: String,
    ): String {
        // Fills the receiver map and returns that same map.
        fun HashMap<String, String>.getSocketParametersMap(): Map<String, String> {
            put(QUERY_PARAM_ROOM_URL, meetingName)
            put(QUERY_PARAM_PEER_ID, peerId)
            put(QUERY_PARAM_AUTH_TOKEN, authToken)
            put(QUERY_PARAM_VERSION, VERSION)
            put("EIO", "4")
            return this
        }

        val urlBuilder = StringBuilder(this)
        val parametersMap = HashMap<String, String>().getSocketParametersMap()
        if (parametersMap.isNotEmpty()) {
            urlBuilder.append("?")
            parametersMap.keys.forEachIndexed { index, key ->
                urlBuilder.append(key).append("=").append(parametersMap[key])
                // Comparing with size minus one stops a trailing "&" after the last pair.
                if (index < parametersMap.keys.size - 1) {
                    urlBuilder.append("&")
                }
            }
        }
        return urlBuilder.toString()
    }

    private fun handleWaitlistPeerClosed(webSocketWaitlistPeerClosed: WebSocketWaitlistPeerClosed) {
        controllerContainer.participantController.onWaitlistPeerClosed(webSocketWaitlistPeerClosed)
    }

    private fun handleWaitlistPeerRejected(webSocketWaitlistPeerRejected: WebSocketWaitlistPeerRejected) {
        controllerContainer.participantController.onWaitlistPeerRejected(
            webSocketWaitlistPeerRejected
        )
    }

    private fun handleWaitlistPeerAccepted(webSocketWaitlistPeerAccepted: WebSocketWaitlistPeerAccepted) {
        controllerContainer.participantController.onWaitlistPeerAccepted(
            webSocketWaitlistPeerAccepted
        )
    }

    private fun handleWaitlistPeerAdded(webSocketWaitlistPeerAdded: WebSocketWaitlistPeerAdded) {
        controllerContainer.participantController.onWaitlistPeerAdded(webSocketWaitlistPeerAdded)
    }

    private fun handlePoll(webSocketPollModel: WebSocketPollModel) {
        handleSocketPoll(webSocketPollModel.poll)
    }

    private fun handleMuteAllVideo() {
        controllerContainer.selfController.disableVideo()
    }

    private fun handleMuteAllAudio() {
        controllerContainer.selfController.disableAudio()
    }

    private fun handleSocketPoll(webSocketPoll: WebSocketPoll) {
        controllerContainer.pollsController.onNewPoll(webSocketPoll)
    }

    private fun handleChatMessages(webSocketChatMessagesModel: WebSocketChatMessagesModel) {
        controllerContainer.chatController.handleChatMessages(webSocketChatMessagesModel)
    }

    private fun handleChatMessage(webSocketChatMessage: WebSocketChatMessage) {
        controllerContainer.chatController.handleNewChatMessage(webSocketChatMessage)
    }

    private fun handlePolls(webSocketPollsModel: WebSocketPollsModel) {
        // A null polls map does nothing. Each map value goes to onNewPoll one at a time, just as a
        // single poll event does.
        webSocketPollsModel.polls?.forEach {
            handleSocketPoll(it.value)
        }
    }

    private fun handlePeerLeft(webSocketPeerLeftModel: WebSocketPeerLeftModel) {
        controllerContainer.participantController.onPeerLeft(webSocketPeerLeftModel)
    }

    /**
     * A closed consumer is reported to the participant controller as that participant's video
     * being muted.
     */
    private fun handleCloseConsumer(payloadModel: WebSocketConsumerClosedModel) {
        controllerContainer.participantController.onParticipantVideoMuted(payloadModel)
    }

    private fun handleResumeConsumer(payloadModel: WebSocketConsumerResumedModel) {
        // A null consumer id throws IllegalArgumentException, and the message is dropped by the
        // callback's catch.
        controllerContainer.platformUtilsProvider.mediaSoupUtils.resumeConsumer(requireNotNull(payloadModel.id))
    }

    private fun handlePeerJoined(meetingPeerUser: WebSocketMeetingPeerUser) {
        controllerContainer.participantController.onPeerJoined(meetingPeerUser)
    }

    private fun handleSelectedPeers(webSocketSelectedPeersModel: WebSocketSelectedPeersModel) {
        controllerContainer.participantController.onSelectedPeers(webSocketSelectedPeersModel)
    }

    private fun handleConnectTransport(
        payloadModel: WebSocketConnectTransportModel,
        onDone: () -> Unit,
    ) {
        // A null transport id returns before connectTransport, so onDone is not called. A null
        // producing value is treated as false.
        controllerContainer.platformUtilsProvider.mediaSoupUtils.connectTransport(
            payloadModel.id ?: return,
            payloadModel.producing ?: false,
            onDone
        )
    }

    private fun handleNewConsumer(
        webSocketConsumerModel: WebSocketConsumerModel,
        onDone: () -> Unit
    ) {
        controllerContainer.platformUtilsProvider.mediaSoupUtils.handleNewConsumer(
            webSocketConsumerModel,
            onDone
        )
    }

    private fun handlePeerMuted(payloadModel: WebSocketPeerMuteModel) {
        // Peer-muted events carrying this client's own peer id update the local participant; all
        // others go to the participant controller.
        if (payloadModel.peerId == controllerContainer.metaController.peerId) {
            controllerContainer.selfController.onAudioDisabled()
        } else {
            controllerContainer.participantController.onPeerAudioMuted(payloadModel)
        }
    }

    private fun handlePeerUnMuted(payloadModel: WebSocketPeerMuteModel) {
        if (payloadModel.peerId == controllerContainer.metaController.peerId) {
            controllerContainer.selfController.onAudioEnabled()
        } else {
            controllerContainer.participantController.onPeerAudioUnmuted(payloadModel)
        }
    }

    private fun handleProducerConnect(payloadModel: WebSocketProducerConnectModel) {
        // A null producer id throws and the message is dropped; otherwise the id is passed on, and
        // onVideoEnabled does not store it.
        controllerContainer.selfController.onVideoEnabled(requireNotNull(payloadModel.id))
    }

    /**
     * Any producer-closed event is treated as the local video being disabled, whatever the payload
     * contains.
     */
    private fun handleProducerClosed(payloadModel: WebSocketProducerClosedModel) {
        controllerContainer.selfController.onVideoDisabled()
    }
}
