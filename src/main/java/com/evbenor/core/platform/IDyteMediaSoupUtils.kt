/*
 * Declares the internal mediasoup media contract: loading router RTP capabilities from a string,
 * creating receive and send WebRTC transports from a socket model and ICE servers, adding and
 * closing consumers, and muting local audio and video and controlling the camera.
 * handleNewConsumer and connectTransport report completion only through onDone, so follow-up work
 * belongs inside that callback.
 */
package com.evbenor.core.platform

import com.evbenor.core.network.models.IceServerData
import com.evbenor.core.socket.events.payloadmodel.inbound.ConsumerAppData
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerModel
import com.evbenor.core.socket.events.payloadmodel.outbound.WebRtcCreateTransportModel

internal interface IDyteMediaSoupUtils {
    fun init()
    fun loadRouterRtpCapabilities(routerRtpCapabilitiesString: String)
    fun createWebRtcTransportRecv(model: WebRtcCreateTransportModel, iceServers: List<IceServerData>)
    fun createWebRtcTransportProd(model: WebRtcCreateTransportModel, iceServers: List<IceServerData>)
    fun handleNewConsumer(webSocketConsumerModel: WebSocketConsumerModel, onDone: (() -> Unit))
    fun handleCloseConsumer(webSocketConsumerModel: WebSocketConsumerClosedModel)
    fun resumeConsumer(id: String)
    /**
     * Both elements are typed Any, so callers cast them to concrete track types.
     */
    fun getSelfTrack(): Pair<Any, Any>
    fun connectTransport(id: String, producing: Boolean, onDone: (() -> Unit))
    val produceData: ProduceData
    fun muteSelfAudio(): Boolean
    fun unmuteSelfAudio(): Boolean
    fun getVideoProducerId(): String
    fun setVideoProducerId(producerId: String)
    fun muteSelfVideo(): Boolean
    fun unmuteSelfVideo(): Boolean
    /**
     * The result is nullable, so callers must handle a missing entry.
     */
    fun getAppDataFromConsumerId(consumerId: String): ConsumerAppData?
    fun onBluetoothDeviceConnected(deviceName: String)
    fun leaveCall()
    fun switchCamera()
    fun onCameraStreamKilled()
}
