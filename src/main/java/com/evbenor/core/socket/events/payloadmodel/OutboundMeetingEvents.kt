/*
 * Lists outbound events by URI-style name; only send-message is defined.
 */
package com.evbenor.core.socket.events.payloadmodel

enum class OutboundMeetingEvents(val eventName: String) {
    SEND_MESSAGE("event://send-message")
}
