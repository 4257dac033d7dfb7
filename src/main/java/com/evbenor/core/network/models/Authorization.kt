/*
 * Serializable model whose only field is the waitingRoom boolean flag.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class Authorization(val waitingRoom: Boolean)
