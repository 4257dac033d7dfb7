/*
 * Exposes meeting metadata by forwarding each call to the meta controller of the shared controller
 * container; it holds no state of its own.
 */
package com.evbenor.core.models

import com.evbenor.core.controllers.IControllerContainer

class DyteMeta internal constructor(private val controllerContainer: IControllerContainer) {
    fun getRoomName() = controllerContainer.metaController.roomName
    fun getMeetingTitle() = controllerContainer.metaController.getMeetingTitle()
    fun getMeetingStartedTimestamp() = controllerContainer.metaController.getMeetingStartedTimestamp()
    fun getRoomType() = controllerContainer.metaController.getRoomType()
}
