/*
 * Moves chat messages between the meeting socket and the local DyteChat store, turning socket
 * payloads into text or image messages. The load and incoming-message handlers add messages to
 * dyteChat before firing an event, so listeners see an already updated store. Sends build a JSON
 * payload from the peer id, display name and current time, and push it with sendMessageSync. File
 * sends first fetch a presigned URL, upload the file to its put location, and then send the get
 * location as an image link.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteChat
import com.evbenor.core.models.DyteChatMessage
import com.evbenor.core.network.PresignedUrlApiService
import com.evbenor.core.network.models.PresignedUrlResponse
import com.evbenor.core.socket.events.OutboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessage
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessagesModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class ChatController(controllerContainer: IControllerContainer) :
    BaseController(controllerContainer), IChatController {

    /**
     * Built once from the same container; both loadChatMessages and addMessage write into this
     * instance.
     */
    override val dyteChat: DyteChat = DyteChat(controllerContainer)

    override fun init() {
    }

    override fun loadChatMessages() {
        // The request carries no payload, and the returned response is parsed directly.
        val response = controllerContainer.socketController.sendMessageSync(
            OutboundMeetingEventType.GET_CHAT_MESSAGES,
            null
        )
        val parsedResponse = controllerContainer.socketMessageResponseParser
            .parseResponse(response = response)
        // This is an unchecked cast, so a payload of any other type throws ClassCastException
        // here, before anything is stored.
        val chatMessages = parsedResponse.payload as WebSocketChatMessagesModel
        val messages = mutableListOf<DyteChatMessage>()
        // A null message list adds nothing. A type 1 message loads as an image message with its
        // link; every other type loads as a text message, null text becoming an empty string.
        chatMessages.messages?.forEach { message ->
            messages.add(
                if (message.type == 1) imageMessage(message) else DyteChatMessage.DyteTextMessage(
                    message.userId,
                    message.displayName,
                    false,
                    null,
                    message.message ?: "",
                )
            )
        }
        // The whole batch is stored in one call and announced as one event, unlike the per-message
        // events of handleChatMessages.
        dyteChat.addMessages(
            messages = messages
        )
        controllerContainer.eventController.triggerEvent(
            DyteEventType.OnMeetingMessagesReceived(
                messages = messages
            )
        )
    }

    /**
     * Messages are stored and announced one at a time. An unsupported type throws from addMessage,
     * which stops the rest of the batch but leaves earlier messages stored and announced.
     */
    override fun handleChatMessages(dyteChatMessages: WebSocketChatMessagesModel) {
        dyteChatMessages.messages?.forEach {
            val dyteChatMessage = addMessage(chatMessage = it)
            controllerContainer.eventController
                .triggerEvent(DyteEventType.OnNewMeetingMessageReceived(message = dyteChatMessage))
        }
    }

    /**
     * This is the single-message version of handleChatMessages, with the same store-then-event
     * order.
     */
    override fun handleNewChatMessage(dyteChatMessage: WebSocketChatMessage) {
        val message = addMessage(chatMessage = dyteChatMessage)
        controllerContainer.eventController
            .triggerEvent(DyteEventType.OnNewMeetingMessageReceived(message = message))
    }

    // Message type 0 is text, 1 is image
    private fun addMessage(chatMessage: WebSocketChatMessage): DyteChatMessage {
        val type = chatMessage.type
        // Unlike loadChatMessages, unknown types throw instead of becoming text. A type 0 message
        // with null text makes requireNotNull throw IllegalArgumentException.
        val message: DyteChatMessage = when (type) {
            0 -> {
                DyteChatMessage.DyteTextMessage(
                    chatMessage.userId,
                    chatMessage.displayName,
                    false,
                    null,
                    requireNotNull(chatMessage.message),
                )
            }

            1 -> imageMessage(chatMessage)

            else -> throw IllegalArgumentException("Message type $type not supported")
        }
        // The message is stored before it is returned, so callers fire their event only after the
        // chat already holds it.
        dyteChat.addMessage(message)
        return message
    }

    /**
     * Shared by both inbound paths; a missing link becomes an empty string, and the trailing
     * fields stay null.
     */
    private fun imageMessage(chatMessage: WebSocketChatMessage) = DyteChatMessage.ImageMessage(
        chatMessage.userId,
        chatMessage.displayName,
        false,
        null,
        chatMessage.link ?: "",
        null,
        null,
    )

    override fun sendMessage(message: String) {
        // Type 0 marks the outbound message as text, matching the inbound numbering that
        // addMessage reads.
        val payload = hashMapOf<String, JsonElement>(
            "message" to JsonPrimitive(message),
            "userId" to JsonPrimitive(controllerContainer.metaController.peerId),
            "displayName" to JsonPrimitive(controllerContainer.metaController.displayName),
            "type" to JsonPrimitive(0),
            "time" to JsonPrimitive(controllerContainer.platformUtilsProvider.platformUtils.getCurrentTime())
        )
        // The response returned by sendMessageSync is not used.
        controllerContainer.socketController.sendMessageSync(
            OutboundMeetingEventType.SEND_CHAT_MESSAGE,
            JsonObject(payload)
        )
    }

    override fun sendFileMessage(fileName: String, filePath: String) {
        // runBlocking holds the calling thread until the presigned URL request on
        // Dispatchers.Default finishes.
        val presignedUrl: PresignedUrlResponse? = runBlocking(Dispatchers.Default) {
            PresignedUrlApiService().getPresignedUrl(
                fileName,
                controllerContainer.metaController.roomName
            )
        }
        val putLocation = presignedUrl?.data?.putLocation
        val getLocation = presignedUrl?.data?.getLocation
        // If the response or its data is null, or there is no put location, nothing is uploaded or
        // sent and no error is raised.
        putLocation?.let {
            controllerContainer.platformUtilsProvider.platformUtils
                .uploadFile(it, filePath, controllerContainer)
            // This is built only after uploadFile returns. The link is getLocation, which becomes
            // a JSON null when it is missing.
            val payload = hashMapOf<String, JsonElement>(
                "userId" to JsonPrimitive(controllerContainer.metaController.peerId),
                "displayName" to JsonPrimitive(controllerContainer.metaController.displayName),
                "type" to JsonPrimitive(1),
                "link" to JsonPrimitive(getLocation),
                "time" to JsonPrimitive(controllerContainer.platformUtilsProvider.platformUtils.getCurrentTime())
            )
            controllerContainer.socketController.sendMessageSync(
                OutboundMeetingEventType.SEND_CHAT_MESSAGE,
                JsonObject(payload)
            )
        }
    }

}
