/*
 * Serializable wrapper that decodes an object whose iceServers field holds a list of IceServerData
 * entries.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class IceServersWrapper(
    val iceServers: List<IceServerData>
)
