/*
 * Models a chat message as one of three kinds, each passing its own DyteMessageType to the base,
 * so type always matches the subclass. Sender, read state and an optional plugin id live in the
 * base, while each subclass adds text, an image link with optional uri and name, or a file name
 * with optional uri.
 */
package com.evbenor.core.models

sealed class DyteChatMessage(
    val userId: String,
    val displayName: String,
    val read: Boolean,
    val pluginId: String?,
    val type: DyteMessageType
) {
    class DyteTextMessage(
        userId: String,
        displayName: String,
        read: Boolean,
        pluginId: String?,
        val message: String
    ) : DyteChatMessage(userId, displayName, read, pluginId, DyteMessageType.TEXT)

    class ImageMessage(
        userId: String,
        displayName: String,
        read: Boolean,
        pluginId: String?,
        val link: String,
        val fileUri: String?,
        val fileName: String?
    ) : DyteChatMessage(userId, displayName, read, pluginId, DyteMessageType.IMAGE)

    class FileMessage(
        userId: String,
        displayName: String,
        read: Boolean,
        pluginId: String?,
        val name: String,
        val fileUri: String?
    ) : DyteChatMessage(userId, displayName, read, pluginId, DyteMessageType.FILE)
}
