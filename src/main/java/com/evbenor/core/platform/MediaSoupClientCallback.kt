/*
 * Receives mediasoup transport events: onProduce returns a String, and both connect hooks pass the
 * transport id and DTLS parameters as strings.
 */
package com.evbenor.core.platform

import io.dyte.mediasoup.Transport

interface MediaSoupClientCallback {
    fun onProduce(transport: Transport, kind: String, rtpParameters: String, appData: String?): String
    fun onReceiveTransportConnected(transportId: String, dtlsParameters: String)
    fun onSendTransportConnected(transportId: String, dtlsParameters: String)
}
