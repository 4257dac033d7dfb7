/*
 * Two booleans that mark a participant as a recorder or as hidden.
 */
package com.evbenor.core.models

data class ParticipantFlags(val recorder: Boolean, val hiddenParticipant: Boolean)
