/*
 * Converts a raw socket response string into an InboundMeetingEvent.
 */
package com.evbenor.core.socket

import com.evbenor.core.socket.events.payloadmodel.InboundMeetingEvent

interface ISocketMessageResponseParser {
    fun parseResponse(response: String): InboundMeetingEvent
}
