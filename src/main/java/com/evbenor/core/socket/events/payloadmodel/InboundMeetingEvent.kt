/*
 * Pairs an inbound event kind with its already-parsed payload object.
 */
package com.evbenor.core.socket.events.payloadmodel

import com.evbenor.core.socket.events.InboundMeetingEventType

data class InboundMeetingEvent(
    val eventType: InboundMeetingEventType,
    val payload: BasePayloadModel
)
