/*
 * Declares connecting, disconnecting and a synchronous send that returns the raw response text.
 */
package com.evbenor.core.controllers

import com.evbenor.core.socket.events.OutboundMeetingEventType
import kotlinx.serialization.json.JsonElement

internal interface ISocketController {

    fun connect()

    fun disconnect()

    /**
     * The payload may be null; PollController passes null for GET_POLLS and hands the returned
     * string to the response parser.
     */
    fun sendMessageSync(
        outboundMeetingEventType: OutboundMeetingEventType,
        payload: JsonElement?
    ) : String
}
