/*
 * Registry for four kinds of listener: self, meeting room, participant and camera. Each kind has
 * an add and remove pair and a getter that returns the current registrations as a List.
 * triggerEvent takes a single DyteEventType to fire, and dispose ends the registry's use; what
 * each releases or notifies is left to the implementation.
 */
package com.evbenor.core.controllers

import com.evbenor.core.listeners.DyteCameraEventsListener
import com.evbenor.core.listeners.DyteMeetingRoomEventsListener
import com.evbenor.core.listeners.DyteParticipantEventsListener
import com.evbenor.core.listeners.DyteSelfEventsListener

internal interface IEventController {
    fun addSelfEventListener(selfEventListener: DyteSelfEventsListener)
    fun removeSelfEventListener(selfEventListener: DyteSelfEventsListener)
    fun addRoomEventListener(roomEventsListener: DyteMeetingRoomEventsListener)
    fun removeRoomEventListener(roomEventsListener: DyteMeetingRoomEventsListener)
    fun addParticipantEventListener(participantEventsListener: DyteParticipantEventsListener)
    fun removeParticipantEventListener(participantEventsListener: DyteParticipantEventsListener)
    fun addCameraEventListener(cameraEventsListener: DyteCameraEventsListener)
    fun removeCameraEventListener(cameraEventsListener: DyteCameraEventsListener)
    fun getSelfEventsListeners(): List<DyteSelfEventsListener>
    fun getRoomEventsListeners(): List<DyteMeetingRoomEventsListener>
    fun getParticipantEventsListeners(): List<DyteParticipantEventsListener>
    fun getCameraEventsListeners(): List<DyteCameraEventsListener>
    fun dispose()
    fun triggerEvent(eventType: DyteEventType)
}
