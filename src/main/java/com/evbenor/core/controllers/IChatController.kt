/*
 * Public chat contract that exposes the DyteChat model. It loads messages, absorbs inbound socket
 * chat payloads, either a batch or a single new message, and sends text or file messages.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteChat
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessage
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketChatMessagesModel

interface IChatController {
    val dyteChat: DyteChat
    fun loadChatMessages()
    fun handleChatMessages(dyteChatMessages: WebSocketChatMessagesModel)
    fun handleNewChatMessage(dyteChatMessage: WebSocketChatMessage)
    fun sendMessage(message: String)
    fun sendFileMessage(fileName:String,filePath:String)

}
