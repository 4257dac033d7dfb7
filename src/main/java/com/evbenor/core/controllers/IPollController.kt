/*
 * Defines the poll contract: reading the shared DytePoll, loading existing polls, taking in a
 * pushed poll, voting and creating a poll.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DytePoll
import com.evbenor.core.models.DytePollMessage
import com.evbenor.core.models.DytePollOption
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPoll

internal interface IPollController {
    fun getDytePoll() : DytePoll

    fun loadPolls()

    fun onNewPoll(websocketPoll: WebSocketPoll)

    /**
     * PollController sends the option's position in the message's own option list, not the option
     * object.
     */
    fun voteOnPoll(dytePollMessage: DytePollMessage, dytePollOption: DytePollOption)

    fun createPoll(question: String, options : List<String>, anonymous : Boolean, hideVotes : Boolean)
}
