/*
 * Owns one DytePoll for the meeting, fills it from socket poll payloads, and sends votes and new
 * polls through the socket controller. loadPolls makes a synchronous GET_POLLS request, feeds each
 * returned poll into DytePoll without per-poll events, then fires one OnMeetingPollsReceived
 * event. onNewPoll feeds one pushed poll and fires OnNewMeetingPollReceived only when DytePoll
 * returns a result. Outbound calls build their JSON objects by hand and discard the reply.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DytePoll
import com.evbenor.core.models.DytePollMessage
import com.evbenor.core.models.DytePollOption
import com.evbenor.core.socket.events.OutboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPoll
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPollsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class PollController(controllerContainer: IControllerContainer) :
    BaseController(controllerContainer),
    IPollController {

    private val dytePoll = DytePoll(controllerContainer)

    override fun getDytePoll(): DytePoll {
        return dytePoll
    }

    override fun init() {
        // no-op
    }

    override fun loadPolls() {
        val pollsResponse = controllerContainer.socketController
            .sendMessageSync(
                OutboundMeetingEventType.GET_POLLS,
                null
            )

        val socketParsedResponse = controllerContainer.socketMessageResponseParser.parseResponse(pollsResponse)
        // The cast throws ClassCastException if the parsed payload is of another type.
        val pollData = socketParsedResponse.payload as WebSocketPollsModel

        // When polls is null, no poll is handled, but the bulk event below still fires with the
        // current dytePoll.polls.
        pollData.polls?.values?.forEach { poll ->
            handleSocketPoll(poll, updateUi = false)
        }
        controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingPollsReceived(dytePoll.polls))
    }

    private fun handleSocketPoll(webSocketPoll: WebSocketPoll, updateUi : Boolean) {
        // A null result from handlePoll suppresses the event even when updateUi is true.
        dytePoll.handlePoll(webSocketPoll)?.let {
            if (updateUi) {
                controllerContainer.eventController.triggerEvent(DyteEventType.OnNewMeetingPollReceived(it))
            }
        }
    }

    override fun onNewPoll(websocketPoll: WebSocketPoll) {
        handleSocketPoll(websocketPoll, updateUi = true)
    }

    override fun voteOnPoll(dytePollMessage: DytePollMessage, dytePollOption: DytePollOption) {
        val payload = hashMapOf<String, JsonElement>()
        // indexOf compares by equality, so an option not found in dytePollMessage.options sends
        // -1.
        payload["index"] = JsonPrimitive(dytePollMessage.options.indexOf(dytePollOption))
        payload["pollId"] = JsonPrimitive(dytePollMessage.id)

        // runBlocking holds the calling thread until the send returns, and the response string is
        // dropped.
        runBlocking(Dispatchers.Default) {
            controllerContainer
                .socketController
                .sendMessageSync(
                    OutboundMeetingEventType.VOTE_POLL,
                    JsonObject(payload)
                )
        }
    }

    override fun createPoll(
        question: String,
        options: List<String>,
        anonymous: Boolean,
        hideVotes: Boolean
    ) {
        val payload = hashMapOf<String, JsonElement>()
        payload["question"] = JsonPrimitive(question)
        // The options array keeps the order of the list it is given.
        payload["options"] = JsonArray(options.map {
            JsonPrimitive(it)
        })
        payload["anonymous"] = JsonPrimitive(anonymous)
        payload["hideVotes"] = JsonPrimitive(hideVotes)

        runBlocking(Dispatchers.Default) {
            controllerContainer
                .socketController
                .sendMessageSync(
                    OutboundMeetingEventType.NEW_POLL,
                    JsonObject(payload)
                )
        }
    }
}
