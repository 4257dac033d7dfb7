/*
 * Deserializes a JSON object holding an optional integer ssrc, which stays null when the key is
 * missing.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class Rtx(@JsonNames("ssrc") val ssrc: Int? = null)
