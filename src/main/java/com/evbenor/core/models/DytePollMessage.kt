package com.evbenor.core.models

/**
 * A datamodel that represents a polling message instance
 */
data class DytePollMessage(
    val id: String,
    val quesion: String,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val createdBy: String,
    val options: List<DytePollOption>
)
