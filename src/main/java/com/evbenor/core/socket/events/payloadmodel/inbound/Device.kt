/*
 * Holds optional device, browser and OS details decoded with kotlinx.serialization; every field
 * defaults to null, so JSON missing any key still decodes.
 */
package com.evbenor.core.socket.events.payloadmodel.inbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Device(
    @JsonNames("isMobile")
    var isMobile: Boolean? = null,
    @JsonNames("browserName")
    var browserName: String? = null,
    @JsonNames("osName")
    var osName: String? = null,
    @JsonNames("browserVersion")
    var browserVersion: String? = null,
    @JsonNames("osVersionName")
    var osVersionName: String? = null,
    @JsonNames("engineName")
    var engineName: String? = null
)
