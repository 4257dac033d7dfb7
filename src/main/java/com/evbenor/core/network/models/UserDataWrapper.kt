/*
 * Decodes a JSON object whose required "user" field holds a UserData.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class UserDataWrapper(@JsonNames("user") val user: UserData)
