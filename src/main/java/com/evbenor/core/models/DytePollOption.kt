package com.evbenor.core.models

/**
 * A datamodel that represents all the options for a poll message
 */
data class DytePollOption(val text: String, val votes: List<DytePollVote>, val count: Number)
