package com.evbenor.core.models

/**
 * One voter on a poll option.
 */
data class DytePollVote(val id: String, val name: String)
