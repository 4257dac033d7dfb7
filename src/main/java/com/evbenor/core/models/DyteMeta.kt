package com.evbenor.core.models

import com.evbenor.core.controllers.IControllerContainer

/**
 * Each getter reads metaController at call time, so values follow its current state.
 */
class DyteMeta(private val controllerContainer: IControllerContainer) {
    fun getRoomName() = controllerContainer.metaController.roomName
    fun getMeetingTitle() = controllerContainer.metaController.meetingTitle
    fun getMeetingStartedTimestamp() = controllerContainer.metaController.meetingStatedTimestamp
    fun getRoomType() = controllerContainer.metaController.roomType
}
