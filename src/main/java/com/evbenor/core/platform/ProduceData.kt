/*
 * All four fields are nullable, so readers must null-check each before use.
 */
package com.evbenor.core.platform

data class ProduceData(
    val transportId: String?,
    val kind: String?,
    val rtpParameters: String?,
    val appData: String?
)
