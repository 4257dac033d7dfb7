/*
 * Declares a participant type whose constructor passes every value, including the controller
 * container, straight to DyteMeetingParticipant.
 */
package com.evbenor.core.models

import com.evbenor.core.controllers.IControllerContainer

/**
 * Only code within the module can construct it; audioEnabled and videoEnabled are mutable
 * overrides.
 */
class DyteParticipant internal constructor(
    override val id: String,
    override val userId: String,
    override val name: String,
    override val picture: String?,
    override val isHost: Boolean,
    override val clientSpecificId: String,
    override val flags: ParticipantFlags,
    override var audioEnabled: Boolean,
    override var videoEnabled: Boolean,
    controllerContainer: IControllerContainer
): DyteMeetingParticipant(id, userId, name, picture, isHost, clientSpecificId, flags, audioEnabled, videoEnabled, controllerContainer)
