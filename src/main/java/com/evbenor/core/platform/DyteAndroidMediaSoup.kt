/*
 * Wraps a mediasoup client for one meeting session. init reads the self audio and video flags and
 * starts the library, loadRouterRtpCapabilities builds the device, and the two
 * createWebRtcTransport methods build the receive and send transports, so these must run in that
 * order before anything is produced or consumed. Server consumer announcements go through
 * handleNewConsumer, which records each consumer against its participant, and resumeConsumer later
 * attaches that consumer's track to the participant. connectTransport turns the local camera and
 * mic tracks into producers, and the send transport listener passes each produce request to the
 * callback. leaveCall closes the consumers and disposes the transports, device and peer connection
 * utils.
 */
package com.evbenor.core.platform

import android.app.Application

import com.evbenor.core.controllers.IControllerContainer
import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.network.BaseApiService
import com.evbenor.core.network.models.IceServerData
import com.evbenor.core.socket.events.payloadmodel.inbound.ConsumerAppData
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerModel
import com.evbenor.core.socket.events.payloadmodel.outbound.WebRtcCreateTransportModel

import io.dyte.mediasoup.Consumer
import io.dyte.mediasoup.Device
import io.dyte.mediasoup.LogHandler
import io.dyte.mediasoup.MediasoupClient
import io.dyte.mediasoup.MediasoupException
import io.dyte.mediasoup.Producer
import io.dyte.mediasoup.RecvTransport
import io.dyte.mediasoup.SendTransport
import io.dyte.mediasoup.Transport

import kotlinx.serialization.encodeToString

import org.webrtc.AudioTrack
import org.webrtc.Logging
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

internal class DyteAndroidMediaSoup(
    val controllerContainer: IControllerContainer,
    private val mediaSoupClientCallback: MediaSoupClientCallback
) : IDyteMediaSoupUtils {
    /**
     * These are lateinit, so reading one before init or the matching create method throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var peerConnectionUtils: IDytePeerConnectionUtils
    private lateinit var sendTransport: SendTransport
    private lateinit var receiveTransport: RecvTransport

    /**
     * Set by onCameraStreamKilled and cleared by the next unmuteSelfVideo, which rebuilds the
     * camera track and producer.
     */
    private var onCameraStreamKilled = false

    /**
     * data for produce triggered by mediasoup
     */
    override lateinit var produceData: ProduceData
    private val jsonParser = BaseApiService.json
    /**
     * Both producers stay null until created; the null checks in enableCamImpl and
     * createMicProducer rely on this to avoid a second producer.
     */
    private var micProducer: Producer? = null
    private var cameraProducer: Producer? = null
    /**
     * Maps a consumer id to its participant. handleNewConsumer fills it, resumeConsumer and
     * handleCloseConsumer read it with requireNotNull, so an unknown id throws
     * IllegalArgumentException.
     */
    private val consumersToParticipants: HashMap<String, DyteMeetingParticipant> = hashMapOf()
    /**
     * Searched linearly by id in every lookup.
     */
    private val consumers: ArrayList<Consumer> = arrayListOf()
    private lateinit var mediaSoupDevice: Device
    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    /**
     * Holds the server producer id that comes back from the video produce callback.
     */
    private var videoProducerIdValue: String? = null


    /**
     * Written only in init. publishVideo decides whether the video produce request reaches the
     * server, and publishAudio decides whether enableMicImpl creates the mic producer.
     */
    private var publishAudio = false
    private var publishVideo = false

    /**
     * listener for handling consumer callbacks
     */
    private val consumerListener = object : Consumer.Listener {
        // A transport close is not acted on; the consumer stays in consumers until
        // handleCloseConsumer or leaveCall removes it.
        override fun onTransportClose(consumer: Consumer) {
        }
    }

    /**
     * listener for handling producer callbacks
     */
    private val produceListener = object : Producer.Listener {
        override fun onTransportClose(producer: Producer) {
        }
    }

    /**
     * listener for handling callbacks on send transport
     */
    private val sendTransportListener = object : SendTransport.Listener {
        // Passes the transport id and DTLS parameters on so the server side can connect the send
        // transport.
        override fun onConnect(transport: Transport, dtlsParameters: String) {
            mediaSoupClientCallback.onSendTransportConnected(transport.id, dtlsParameters)
        }

        override fun onConnectionStateChange(transport: Transport, newState: String) {}

        override fun onProduce(
            transport: Transport,
            kind: String,
            rtpParameters: String,
            appData: String?
        ): String {
            // produceData is stored for every video produce, even when the request is not sent on.
            if (kind == "video") {
                produceData = ProduceData(transport.id, kind, rtpParameters, appData)
            }
            // Example: kind "video" with publishVideo false returns "" without calling the
            // callback, so no video producer id is recorded; audio always reaches the callback.
            return if (kind == "video" && !publishVideo) {
                ""
            } else {
                // The callback's return value is used as the producer id; for video it is also
                // kept for getVideoProducerId.
                mediaSoupClientCallback.onProduce(transport, kind, rtpParameters, appData).also {
                    if (kind == "video") {
                        setVideoProducerId(it)
                    }
                }
            }
        }

        // Data producers are not supported here; the empty string is returned as the id.
        override fun onProduceData(
            transport: Transport,
            sctpStreamParameters: String,
            label: String,
            protocol: String,
            appData: String?
        ): String = ""
    }

    /**
     * listener for handling receive transport callbacks
     */
    private val recvTransportListener = object : RecvTransport.Listener {
        override fun onConnect(transport: Transport, dtlsParameters: String) {
            mediaSoupClientCallback.onReceiveTransportConnected(transport.id, dtlsParameters)
        }

        override fun onConnectionStateChange(transport: Transport, newState: String) {}
    }

    /**
     * The flags are taken once here, so later changes to the self state do not affect them.
     */
    override fun init() {
        publishVideo = controllerContainer.selfController.self.videoEnabled
        publishAudio = controllerContainer.selfController.self.audioEnabled

        peerConnectionUtils = controllerContainer.platformUtilsProvider.peerConnectionUtils

        // The log handler discards every message, so verbose native logging produces no output
        // through it.
        MediasoupClient.initialize(
            controllerContainer.platformUtilsProvider.platformUtils
                .androidApplicationContext
                    as Application,
            object : LogHandler {

                override fun log(
                    priority: Int,
                    tag: String?,
                    t: Throwable?,
                    message: String?,
                    vararg args: Any
                ) {
                }
            },
            false,
            null,
            Logging.Severity.LS_VERBOSE,
            "mediasoupclient_so"
        )
    }

    /**
     * creates the device and loads the router rtp capabilities into it
     */
    override fun loadRouterRtpCapabilities(
        routerRtpCapabilitiesString: String
    ) {
        // A new Device is created on every call, replacing any earlier one.
        mediaSoupDevice = Device(null)
        // Every occurrence of the video-orientation header extension URI is rewritten before
        // loading, so the device sees that extension under a different URI.
        val newRtp = routerRtpCapabilitiesString.replace(
            "urn:3gpp:video-orientation",
            "some-random-sheet"
        )
        mediaSoupDevice.load(newRtp)
    }

    override fun createWebRtcTransportRecv(
        model: WebRtcCreateTransportModel,
        iceServers: List<IceServerData>
    ) {
        // The client takes strings, so the ICE and DTLS parts of the model are JSON-encoded; a
        // null id throws IllegalArgumentException.
        model.run {
            val id: String = requireNotNull(this.id)
            val iceParameters: String = jsonParser.encodeToString(this.iceParameters)
            val iceCandidates: String = jsonParser.encodeToString(this.iceCandidates)
            val dtlsParameters: String = jsonParser.encodeToString(this.dtlsParameters)

            // ICE servers with a null or blank username are dropped. Example: an entry whose
            // username is "" is left out of the RTC configuration.
            val iceServersList =
                iceServers.filter { !it.username.isNullOrBlank() }
                    .map { PeerConnection.IceServer(it.url, it.username, it.credential) }

            receiveTransport = mediaSoupDevice.createRecvTransport(
                recvTransportListener,
                id,
                iceParameters,
                iceCandidates,
                dtlsParameters,
                null,
                PeerConnection.RTCConfiguration(iceServersList)
            )
        }
    }

    override fun createWebRtcTransportProd(
        model: WebRtcCreateTransportModel,
        iceServers: List<IceServerData>
    ) {
        // Same steps as the receive transport, but the result becomes the send transport used by
        // the producers.
        model.run {
            val id: String = requireNotNull(this.id)
            val iceParameters: String = jsonParser.encodeToString(this.iceParameters)
            val iceCandidates: String = jsonParser.encodeToString(this.iceCandidates)
            val dtlsParameters: String = jsonParser.encodeToString(this.dtlsParameters)

            val iceServersList =
                iceServers.filter { !it.username.isNullOrBlank() }
                    .map { PeerConnection.IceServer(it.url, it.username, it.credential) }

            sendTransport =
                mediaSoupDevice.createSendTransport(
                    sendTransportListener,
                    id,
                    iceParameters,
                    iceCandidates,
                    dtlsParameters,
                    null,
                    PeerConnection.RTCConfiguration(iceServersList)
                )
        }
    }

    /**
     * consumer creation is handled here each time the server announces a new consumer
     */
    override fun handleNewConsumer(
        webSocketConsumerModel: WebSocketConsumerModel,
        onDone: () -> Unit
    ) {
        // The work runs on the main thread. onDone is called even when no joined participant
        // matches peerId, in which case no consumer is created.
        controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
            controllerContainer.participantController.getMeetingRoomParticipants().joined.find { it.id == webSocketConsumerModel.peerId }
                ?.let { participant ->

                    val consumerId = requireNotNull(webSocketConsumerModel.id)
                    val producerId = requireNotNull(webSocketConsumerModel.producerId)
                    val kind = requireNotNull(webSocketConsumerModel.kind)
                    val rtpParameters =
                        jsonParser.encodeToString(webSocketConsumerModel.rtpParameters)
                    val appData = jsonParser.encodeToString(webSocketConsumerModel.appData)

                    // Needs receiveTransport to have been created by createWebRtcTransportRecv;
                    // otherwise the lateinit read throws.
                    val consumer = receiveTransport.consume(
                        consumerListener,
                        consumerId,
                        producerId,
                        kind,
                        rtpParameters,
                        appData
                    )

                    // The consumer is tracked in both collections so resumeConsumer can find it
                    // and its participant by id.
                    consumers.add(consumer)

                    consumersToParticipants[consumerId] = participant
                }

            onDone()
        }
    }

    /**
     * Unlike the new-consumer path, this runs on the calling thread. An unknown or null id does
     * nothing.
     */
    override fun handleCloseConsumer(webSocketConsumerModel: WebSocketConsumerClosedModel) {
        webSocketConsumerModel.id?.let { consumerId ->
            val consumer = consumers.find { it.id == consumerId }

            consumer?.let {
                val consumerAppData =
                    jsonParser.decodeFromString(ConsumerAppData.serializer(), consumer.appData)

                // Only a screen-share consumer clears the participant's track and reports the end;
                // audio and camera tracks are left as they are.
                if (consumerAppData.screenShare == true) {
                    requireNotNull(consumersToParticipants[webSocketConsumerModel.id]).let {
                        it.screenShareTrack = null
                        controllerContainer.participantController.onPeerScreenShareEnded(it)
                    }
                }

                consumers.remove(consumer)
                consumersToParticipants.remove(consumerId)
            }
        }
    }

    /**
     * resume consumer and attach its track to the participant
     */
    override fun resumeConsumer(id: String) {
        // Runs on the main thread, so the exception for an unknown id is thrown inside that block
        // and not to the caller.
        controllerContainer.platformUtilsProvider.platformUtils.runOnMainThread {
            val consumer = consumers.find { it.id == id }

            if (consumer != null) {
                val participant = requireNotNull(consumersToParticipants[id])

                // The kind is taken from the runtime class of the track, not from the kind string
                // sent by the server.
                val isAudio = consumer.track is AudioTrack

                // The consumer is resumed before its track is handed to the participant.
                consumer.resume()

                if (isAudio) {
                    participant.audioTrack = consumer.track as AudioTrack

                    controllerContainer.participantController.onParticipantStreamConnected(participant)
                } else {
                    val appData =
                        jsonParser.decodeFromString(ConsumerAppData.serializer(), consumer.appData)

                    // The appData flag decides whether the video becomes the screen-share track or
                    // the camera track, which also marks video as enabled.
                    if (appData.screenShare == true) {
                        participant.screenShareTrack = consumer.track as VideoTrack

                        controllerContainer.participantController.onPeerScreenShareStarted(
                            participant
                        )
                    } else {
                        participant.videoTrack = consumer.track as VideoTrack
                        participant.videoEnabled = true
                    }

                    controllerContainer.participantController.onParticipantStreamConnected(
                        participant
                    )
                }
            } else throw IllegalArgumentException("no consumer found for $id")
        }
    }

    /**
     * The id is not used. When producing is false nothing happens and onDone is not called;
     * otherwise camera and then mic are enabled before onDone runs.
     */
    override fun connectTransport(id: String, producing: Boolean, onDone: () -> Unit) {
        if (producing) {
            enableCamImpl()
            enableMicImpl()
            onDone()
        }
    }

    /**
     * Throws IllegalArgumentException when no consumer has that id.
     */
    override fun getAppDataFromConsumerId(consumerId: String): ConsumerAppData {
        val appdata = requireNotNull(consumers.find { it.id == consumerId }).appData
        return jsonParser.decodeFromString(ConsumerAppData.serializer(), appdata)
    }


    /**
     * Returns early when a producer already exists, the device is not loaded, or it cannot produce
     * video; the track is created once and reused.
     */
    private fun enableCamImpl() {
        try {
            if (cameraProducer != null) {
                return
            }

            if (!mediaSoupDevice.loaded) {
                return
            }

            if (!mediaSoupDevice.canProduce("video")) {
                return
            }

            if (localVideoTrack == null) {
                localVideoTrack = peerConnectionUtils.createVideoTrack("cam") as VideoTrack?
                localVideoTrack?.setEnabled(true)
            }

            // The producer is created whether or not publishVideo is set; the send transport
            // listener decides whether the server is told.
            createCameraProducer()

        } catch (e: MediasoupException) {
            // On a mediasoup failure the local track is disabled, so no video is captured from it.
            e.printStackTrace()

            localVideoTrack?.setEnabled(false)
        }
    }

    /**
     * Same guards as the camera path for audio, but the producer is created only when publishAudio
     * is set; otherwise unmuteSelfAudio creates it later.
     */
    private fun enableMicImpl() {

        try {
            if (micProducer != null) {
                return
            }

            if (!mediaSoupDevice.loaded) {
                return
            }

            if (!mediaSoupDevice.canProduce("audio")) {
                return
            }

            if (localAudioTrack == null) {
                localAudioTrack = peerConnectionUtils.createAudioTrack("mic") as AudioTrack?
                localAudioTrack?.setEnabled(true)
            }

            if (publishAudio)
                createMicProducer()
        } catch (e: MediasoupException) {
            e.printStackTrace()

            localAudioTrack?.setEnabled(false)
        }
    }

    /**
     * The null check makes repeated calls safe to make from unmuteSelfAudio; localAudioTrack must
     * already exist or the !! throws.
     */
    private fun createMicProducer() {
        if (micProducer == null) {
            val data = ConsumerAppData(false, controllerContainer.metaController.peerId)
            micProducer = sendTransport.produce(
                produceListener,
                localAudioTrack!!,
                emptyList(),
                null,
                jsonParser.encodeToString(data)
            )
        }
    }

    /**
     * There is no null check, so each call replaces cameraProducer; enableCamImpl checks before
     * calling it, and unmuteSelfVideo closes the old producer first.
     */
    private fun createCameraProducer() {
        val data = ConsumerAppData(false, controllerContainer.metaController.peerId)
        cameraProducer = sendTransport.produce(
            produceListener,
            localVideoTrack!!,
            emptyList(),
            null,
            jsonParser.encodeToString(data)
        )
    }

    /**
     * Returns the result of setEnabled, or false when no audio track exists.
     */
    override fun muteSelfAudio(): Boolean = localAudioTrack?.setEnabled(false) ?: false

    /**
     * The first unmute creates the mic producer if publishAudio was false when the transport
     * connected.
     */
    override fun unmuteSelfAudio(): Boolean {
        createMicProducer()
        return localAudioTrack?.setEnabled(true) ?: false
    }

    /**
     * Pauses the producer and disables the track; the result is true even when neither exists.
     */
    override fun muteSelfVideo(): Boolean {
        cameraProducer?.pause()
        localVideoTrack?.setEnabled(false)
        return true
    }

    override fun switchCamera() {
        peerConnectionUtils.switchCamera()
    }

    override fun unmuteSelfVideo(): Boolean {
        // After a camera stream kill, the first unmute replaces the dead track and producer, closing
        // the old ones; later unmutes resume the new ones.
        if (onCameraStreamKilled) {
            onCameraStreamKilled = false
            cameraProducer?.close()
            localVideoTrack?.dispose()
            localVideoTrack = peerConnectionUtils.createVideoTrack("cam") as VideoTrack?
            createCameraProducer()
        }
        cameraProducer?.resume()
        localVideoTrack?.setEnabled(true)

        // The self state gets the current track, which after a stream kill is the newly created
        // one.
        controllerContainer.selfController.self.videoTrack = localVideoTrack

        return true
    }

    override fun onCameraStreamKilled() {
        onCameraStreamKilled = true
    }


    /**
     * Throws until a video produce has returned an id.
     */
    override fun getVideoProducerId(): String = requireNotNull(videoProducerIdValue)

    override fun setVideoProducerId(producerId: String) {
        videoProducerIdValue = producerId
    }

    /**
     * Throws if either local track has not been created yet.
     */
    override fun getSelfTrack(): Pair<Any, Any> =
        requireNotNull(localAudioTrack).to(requireNotNull(localVideoTrack))

    /**
     * The whole body is one try, so an exception in any step is printed and skips the disposals
     * after it.
     */
    override fun leaveCall() {
        try {
            consumers.forEach { consumer ->
                consumer.close()
            }
            // Transports and device are lateinit; those never created are skipped, so the peer
            // connection utils are disposed even when leaving before the join made them.
            if (::sendTransport.isInitialized) sendTransport.dispose()
            if (::receiveTransport.isInitialized) receiveTransport.dispose()
            if (::mediaSoupDevice.isInitialized) mediaSoupDevice.dispose()
            peerConnectionUtils.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A Bluetooth device connecting causes no change here.
     */
    override fun onBluetoothDeviceConnected(deviceName: String) {
    }
}
