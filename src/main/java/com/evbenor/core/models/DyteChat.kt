/*
 * Keeps an in-memory list of chat messages that internal callers replace or extend, and hands
 * outgoing text, file and image sends to the chat controller.
 */
package com.evbenor.core.models

import com.evbenor.core.controllers.IControllerContainer

class DyteChat internal constructor(private val controllerContainer: IControllerContainer) {
    val messages: ArrayList<DyteChatMessage> = ArrayList()

    internal fun addMessages(messages: List<DyteChatMessage>) {
        // Clearing first makes the given list the whole history, so earlier messages not in it are
        // dropped.
        this.messages.clear()
        this.messages.addAll(messages)
    }

    internal fun addMessage(message: DyteChatMessage) {
        this.messages.add(message)
    }

    fun sendTextMessage(message: String) {
        controllerContainer.chatController.sendMessage(message)
    }

    fun sendFileMessage(filePath: String, fileName: String) {
        // Passes fileName before filePath; image sends below use this same file-sending call.
        controllerContainer.chatController.sendFileMessage(fileName, filePath)
    }

    fun sendImageMessage(filePath: String, fileName: String) {
        controllerContainer.chatController.sendFileMessage(fileName, filePath)
    }
}
