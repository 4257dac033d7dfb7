// Stand-in for the mediasoup client library, which is Android-native and served by no registry:
// a device that loads the router's capabilities, send and receive transports that connect on
// first use and ask their listener for producer ids, and producers and consumers that keep their
// state. No media flows.
package io.dyte.mediasoup

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.webrtc.AudioTrack
import org.webrtc.Logging
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack
import kotlin.random.Random

interface LogHandler {
    fun log(priority: Int, tag: String?, t: Throwable?, message: String?, vararg args: Any)
}

object MediasoupClient {
    /**
     * This stub's body is empty and loads nothing. The real client's initialize loads its native
     * library.
     */
    fun initialize(
        context: Context,
        logHandler: LogHandler?,
        enableWebRtcLogging: Boolean,
        injectableLogger: Any?,
        loggingSeverity: Logging.Severity,
        nativeLibraryName: String
    ) {}
}

class MediasoupException(message: String) : Exception(message)

class Device(peerConnectionOptions: Any?) {
    private var codecs: List<JsonElement>? = null

    val loaded: Boolean get() = codecs != null

    fun load(routerRtpCapabilities: String) {
        codecs = Json.parseToJsonElement(routerRtpCapabilities).jsonObject["codecs"]
            ?.let { it as? JsonArray } ?: emptyList()
    }

    /**
     * True when the router offers a codec of [kind].
     */
    fun canProduce(kind: String): Boolean = codecsOf(kind).isNotEmpty()

    internal fun codecsOf(kind: String): List<JsonElement> =
        (codecs ?: throw MediasoupException("device not loaded"))
            .filter { (it as? JsonObject)?.get("kind")?.jsonPrimitive?.content == kind }

    /**
     * This stub ignores the ICE parameters, ICE candidates, SCTP parameters and configuration. The
     * real library builds its peer connection from them.
     */
    fun createSendTransport(
        listener: SendTransport.Listener,
        id: String,
        iceParameters: String,
        iceCandidates: String,
        dtlsParameters: String,
        sctpParameters: String?,
        configuration: PeerConnection.RTCConfiguration?
    ) = SendTransport(this, listener, id, dtlsParameters)

    fun createRecvTransport(
        listener: RecvTransport.Listener,
        id: String,
        iceParameters: String,
        iceCandidates: String,
        dtlsParameters: String,
        sctpParameters: String?,
        configuration: PeerConnection.RTCConfiguration?
    ) = RecvTransport(this, listener, id, dtlsParameters)

    fun dispose() {
        codecs = null
    }
}

abstract class Transport internal constructor(
    val id: String,
    private val listener: Listener,
    private val remoteDtlsParameters: String
) {
    interface Listener {
        fun onConnect(transport: Transport, dtlsParameters: String)
        fun onConnectionStateChange(transport: Transport, newState: String)
    }

    var closed = false
        private set
    private var connected = false

    /**
     * The first produce or consume connects the transport: the local DTLS parameters take the
     * client role against the fingerprints the server gave.
     */
    internal fun connectOnce() {
        if (closed) throw MediasoupException("transport $id is closed")
        if (connected) return
        connected = true
        val fingerprints = Json.parseToJsonElement(remoteDtlsParameters).jsonObject["fingerprints"]
        val local = buildJsonObject {
            put("role", "client")
            put("fingerprints", fingerprints ?: JsonArray(emptyList()))
        }
        listener.onConnect(this, local.toString())
        listener.onConnectionStateChange(this, "connected")
    }

    fun dispose() {
        closed = true
    }
}

class SendTransport internal constructor(
    private val device: Device,
    private val listener: Listener,
    id: String,
    dtlsParameters: String
) : Transport(id, listener, dtlsParameters) {
    interface Listener : Transport.Listener {
        fun onProduce(transport: Transport, kind: String, rtpParameters: String, appData: String?): String
        fun onProduceData(
            transport: Transport,
            sctpStreamParameters: String,
            label: String,
            protocol: String,
            appData: String?
        ): String
    }

    /**
     * Sends [track] with the router's codecs of its kind; the listener's answer to onProduce is
     * the new producer's id.
     */
    fun produce(
        listener: Producer.Listener,
        track: MediaStreamTrack,
        encodings: List<Any>?,
        codecOptions: String?,
        appData: String?
    ): Producer {
        connectOnce()
        val kind = track.kind()
        val codecs = device.codecsOf(kind)
        if (codecs.isEmpty()) throw MediasoupException("cannot produce $kind")
        val rtpParameters = buildJsonObject {
            put("codecs", JsonArray(codecs))
            put("encodings", JsonArray(listOf(buildJsonObject { put("ssrc", Random.nextInt(1, Int.MAX_VALUE)) })))
        }
        val producerId = this.listener.onProduce(this, kind, rtpParameters.toString(), appData)
        return Producer(producerId, track, appData, listener)
    }
}

class RecvTransport internal constructor(
    device: Device,
    listener: Listener,
    id: String,
    dtlsParameters: String
) : Transport(id, listener, dtlsParameters) {
    interface Listener : Transport.Listener

    /**
     * The consumer's track is an AudioTrack or a VideoTrack by [kind].
     */
    fun consume(
        listener: Consumer.Listener,
        id: String,
        producerId: String,
        kind: String,
        rtpParameters: String,
        appData: String
    ): Consumer {
        connectOnce()
        // This stub picks a bare track from kind alone and ignores rtpParameters. The real consume
        // sets up its receiver from rtpParameters.
        val track = if (kind == "audio") AudioTrack(id) else VideoTrack(id)
        return Consumer(id, producerId, track, appData, listener)
    }
}

class Producer internal constructor(
    val id: String,
    val track: MediaStreamTrack,
    val appData: String?,
    private val listener: Listener
) {
    interface Listener {
        fun onTransportClose(producer: Producer)
    }

    var paused = false
        private set
    var closed = false
        private set

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun close() {
        closed = true
    }
}

class Consumer internal constructor(
    val id: String,
    val producerId: String,
    val track: MediaStreamTrack,
    val appData: String,
    private val listener: Listener
) {
    interface Listener {
        fun onTransportClose(consumer: Consumer)
    }

    var paused = true
        private set
    var closed = false
        private set

    fun resume() {
        paused = false
    }

    fun close() {
        closed = true
        track.dispose()
    }
}
