/*
 * Keeps the meeting's poll list in step with inbound socket poll events and forwards user actions
 * to the polls controller. handlePoll converts a WebSocketPoll into a DytePollMessage, then either
 * replaces the stored poll with the same id in place or appends a new one. vote and create only
 * call the controller and never touch the list.
 */
package com.evbenor.core.models

import com.evbenor.core.controllers.IControllerContainer
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPoll

/**
 * A datamodel that represents a polling mechanism in a meeting
 * Multiple questions in a meeting are mapped according to it's id
 *
 * @property controllerContainer
 */
class DytePoll internal constructor(private val controllerContainer: IControllerContainer) {

    /**
     * Only handlePoll adds to this list, keeping one entry per poll id.
     */
    val polls: ArrayList<DytePollMessage> = arrayListOf()

    internal fun handlePoll(webSocketPoll: WebSocketPoll): DytePollMessage? {
        // If the preset forbids viewing polls, nothing is built or stored and null is returned.
        if(controllerContainer.presetController.canViewPoll()) {
            val options = arrayListOf<DytePollOption>()
            webSocketPoll.options.forEach { option ->
                val votes = arrayListOf<DytePollVote>()
                // The option keeps a reference to the votes list, which is filled below; count
                // comes from the event, not from the number of votes.
                val updateOption = DytePollOption(option.text, votes, option.count)
                option.votes.forEach { vote ->
                    votes.add(DytePollVote(vote.id, vote.name))
                }
                options.add(updateOption)
            }

            val pollExists =
                polls.find { poll -> poll.id == webSocketPoll.id } != null
            if (pollExists) {
                val existingPoll = requireNotNull(polls.find { poll -> poll.id == webSocketPoll.id })
                // copy keeps the stored question, flags and creator, so an update changes only the
                // options.
                val newPoll = existingPoll.copy(options =  options)
                val existingIndex = polls.indexOf(existingPoll)
                // Removing and reinserting at the same index keeps the poll's position; updating
                // the second of three polls leaves it second.
                polls.removeAt(existingIndex)
                polls.add(existingIndex, newPoll)

                return newPoll
            } else {
                val newPoll = DytePollMessage(
                    webSocketPoll.id,
                    webSocketPoll.question,
                    webSocketPoll.anonymous,
                    webSocketPoll.hideVotes,
                    webSocketPoll.createdBy,
                    options
                )
                polls.add(
                    newPoll
                )
                return newPoll
            }
        }
        return null
    }

    /**
     * Vote on a poll message
     *
     * @param pollMessage
     * @param pollOption
     */
    fun vote(pollMessage: DytePollMessage, pollOption: DytePollOption) {
        // The local list changes only when a later event reaches handlePoll.
        controllerContainer.pollsController.voteOnPoll(pollMessage, pollOption)
    }

    /**
     * Create a poll message
     *
     * @param question
     * @param options
     * @param anonymous
     * @param hideVotes
     */
    fun create(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean) {
        controllerContainer.pollsController.createPoll(question, options, anonymous, hideVotes)
    }
}
