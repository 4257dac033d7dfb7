/*
 * Turns one raw socket text message into an InboundMeetingEvent in two ordered steps. The JSON
 * string is first decoded into a ResponseModel envelope that holds a type string and a payload
 * object. The type is then resolved to an InboundMeetingEventType, and that type picks the model
 * class the payload is decoded into, so the type must be resolved first. A missing or unknown
 * type, or a missing payload, throws IllegalArgumentException. Decoding errors from
 * kotlinx.serialization are passed on uncaught. All decoding uses the shared Json instance from
 * BaseApiService.
 */
package com.evbenor.core.socket

import com.evbenor.core.network.BaseApiService
import com.evbenor.core.socket.events.InboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import com.evbenor.core.socket.events.payloadmodel.InboundMeetingEvent
import com.evbenor.core.socket.events.payloadmodel.ResponseModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessage
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessagesModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConnectTransportModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerResumedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketEmptyModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketGetPageModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerLeftModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerMuteModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPollModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPollsModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerClosedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerConnectModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketSelectedPeersModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerAccepted
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerAdded
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerClosed
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerRejected
import com.evbenor.core.socket.events.payloadmodel.outbound.RouterCapabilitiesModel
import com.evbenor.core.socket.events.payloadmodel.outbound.WebRtcCreateTransportModel
import com.evbenor.core.socket.events.payloadmodel.outbound.WebSocketJoinRoomModel
import com.evbenor.core.socket.events.payloadmodel.outbound.WebSocketRoomStateModel
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Parses the incoming socket messages into InboundMeetingEvent
 */
internal class SocketMessageResponseParser : ISocketMessageResponseParser {
    /**
     * Decoding options, such as how unknown keys are treated, come from BaseApiService's
     * configuration rather than from this class.
     */
    private val jsonParser: Json = BaseApiService.json

    /**
     * Convert the incoming response to InboundMeetingEvent
     */
    override fun parseResponse(response: String): InboundMeetingEvent {
        // Malformed JSON or an envelope that does not fit ResponseModel throws a
        // SerializationException here, before any type lookup.
        val responseModel = jsonParser.decodeFromString<ResponseModel>(response)
        val typeStr: String? = responseModel.type
        val payloadObj: JsonObject? = responseModel.payload

        // Example: type "foo", which matches no constant, gives null here and throws "event type
        // not supported foo"; a missing type gives "event type not supported null".
        val eventType: InboundMeetingEventType = getEventType(typeStr)
            ?: throw IllegalArgumentException("event type not supported $typeStr")

        // A null payload makes parsePayloadModel return null, so the message reads "payload object
        // not supported null".
        val model: BasePayloadModel =
            parsePayloadModel(eventType, payloadObj)
                ?: throw IllegalArgumentException("payload object not supported $payloadObj")

        return InboundMeetingEvent(eventType, model)
    }

    /**
     * Resolves the enum constant whose type field equals the given string exactly, case included,
     * or null when none matches.
     */
    private fun getEventType(type: String?): InboundMeetingEventType? {
        if (type == null) {
            return null
        }
        // A linear scan over a fresh values() array on each call; the first constant in
        // declaration order with a matching type wins.
        for (event in InboundMeetingEventType.values()) {
            if (event.type == type) {
                return event
            }
        }
        return null
    }

    private fun parsePayloadModel(
        eventType: InboundMeetingEventType,
        jsonObject: JsonObject?,
    ): BasePayloadModel? {
        // Even event types whose model is WebSocketEmptyModel need a payload object, for example
        // {}, or parsing fails.
        jsonObject ?: return null

        // Used as an expression with no else branch, this when must cover every enum constant, so
        // adding a constant without a branch fails to compile.
        val model = when (eventType) {
            InboundMeetingEventType.WEB_SOCKET_ROOM_STATE -> {
                jsonParser.decodeFromJsonElement<WebSocketRoomStateModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_ROUTER_CAPABILITY -> {
                jsonParser.decodeFromJsonElement<RouterCapabilitiesModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_CREATE_TRANSPORT -> {
                jsonParser.decodeFromJsonElement<WebRtcCreateTransportModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_JOIN_ROOM -> {
                jsonParser.decodeFromJsonElement<WebSocketJoinRoomModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_PEER_JOINED -> {
                jsonParser.decodeFromJsonElement<WebSocketMeetingPeerUser>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_SELECTED_PEERS -> {
                jsonParser.decodeFromJsonElement<WebSocketSelectedPeersModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_NEW_CONSUMER -> {
                jsonParser.decodeFromJsonElement<WebSocketConsumerModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_CONNECT_TRANSPORT -> {
                jsonParser.decodeFromJsonElement<WebSocketConnectTransportModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_PRODUCER_CONNECT -> {
                jsonParser.decodeFromJsonElement<WebSocketProducerConnectModel>(jsonObject)
            }
            // Muted and unmuted share WebSocketPeerMuteModel, so only the event type kept in
            // InboundMeetingEvent tells them apart.
            InboundMeetingEventType.WEB_SOCKET_PEER_MUTED -> {
                jsonParser.decodeFromJsonElement<WebSocketPeerMuteModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_PEER_UNMUTED -> {
                jsonParser.decodeFromJsonElement<WebSocketPeerMuteModel>(jsonObject)
            }
            InboundMeetingEventType.WEB_SOCKET_PRODUCER_CLOSED -> {
                jsonParser.decodeFromJsonElement<WebSocketProducerClosedModel>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_RESUME_CONSUMER -> {
                jsonParser.decodeFromJsonElement<WebSocketConsumerResumedModel>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_CLOSE_CONSUMER -> {
                jsonParser.decodeFromJsonElement<WebSocketConsumerClosedModel>(jsonObject)
            }

            // A payload whose fields do not fit the chosen model throws a SerializationException
            // from decodeFromJsonElement, and parseResponse does not catch it.
            InboundMeetingEventType.WEB_SOCKET_PEER_LEFT -> {
                jsonParser.decodeFromJsonElement<WebSocketPeerLeftModel>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_ON_CHAT_MESSAGE -> {
                jsonParser.decodeFromJsonElement<WebSocketChatMessage>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_ON_CHAT_MESSAGES -> {
                jsonParser.decodeFromJsonElement<WebSocketChatMessagesModel>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_ON_POLLS -> {
                jsonParser.decodeFromJsonElement<WebSocketPollsModel>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_ON_POLL -> {
                jsonParser.decodeFromJsonElement<WebSocketPollModel>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_WAITLIST_PEER_ADDED -> {
                jsonParser.decodeFromJsonElement<WebSocketWaitlistPeerAdded>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_WAITLIST_PEER_ACCEPTED -> {
                jsonParser.decodeFromJsonElement<WebSocketWaitlistPeerAccepted>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_WAITLIST_PEER_REJECTED -> {
                jsonParser.decodeFromJsonElement<WebSocketWaitlistPeerRejected>(jsonObject)
            }

            InboundMeetingEventType.WEB_SOCKET_WAITLIST_PEER_CLOSED -> {
                jsonParser.decodeFromJsonElement<WebSocketWaitlistPeerClosed>(jsonObject)
            }

            // Both mute-all types decode to WebSocketEmptyModel, so the event type alone tells
            // video from audio.
            InboundMeetingEventType.WEB_SOCKET_MUTE_ALL_VIDEO,
            InboundMeetingEventType.WEB_SOCKET_MUTE_ALL_AUDIO,
            -> jsonParser.decodeFromJsonElement<WebSocketEmptyModel>(jsonObject)

            InboundMeetingEventType.WEB_SOCKET_GET_PAGE -> {
                jsonParser.decodeFromJsonElement<WebSocketGetPageModel>(jsonObject)
            }
        }

        // Every branch yields a non-null model, so null is only returned earlier, when the payload
        // is absent.
        return model
    }
}
