package com.evbenor.core.socket

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.emitter.Emitter
import io.socket.engineio.client.transports.Polling
import io.socket.engineio.client.transports.WebSocket
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The meeting socket, over the socket.io client. Handlers registered in [build] run one at a time
 * on this socket's own thread, never on the socket library's event thread, so a handler may wait
 * for an acknowledgement.
 */
class Socket(
    endpoint: String,
    options: SocketOptions,
    build: Socket.() -> Unit
) : SocketBuilder {

    private val socket: io.socket.client.Socket = IO.socket(endpoint, IO.Options().apply {
        options.queryParams?.let { params ->
            query = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        }
        when (options.transport) {
            SocketOptions.Transport.WEBSOCKET -> transports = arrayOf(WebSocket.NAME)
            SocketOptions.Transport.POLLING -> transports = arrayOf(Polling.NAME)
            SocketOptions.Transport.DEFAULT -> {}
        }
    })

    private val handlerThread = Executors.newSingleThreadExecutor { Thread(it, "meeting-socket").apply { isDaemon = true } }

    init {
        build()
    }

    /**
     * The first argument is the message text; [action]'s callback acknowledges it, when the
     * server asked for an acknowledgement.
     */
    override fun on(event: String, action: Socket.(String, () -> Unit) -> Unit) {
        socket.on(event) { args ->
            val ack = args.lastOrNull() as? Ack
            handlerThread.execute { action(args.first().toString()) { ack?.call() } }
        }
    }

    /**
     * Reconnection is reported by the socket's manager, everything else by the socket itself.
     */
    override fun <T> on(socketEvent: SocketEvent<T>, action: Socket.(T) -> Unit) {
        socketEvent.socketIoEvents.forEach { name ->
            val listener = Emitter.Listener { args ->
                handlerThread.execute { action(socketEvent.mapper(args)) }
            }
            if (name.startsWith(SocketEvent.EVENT_RECONNECT)) socket.io().on(name, listener)
            else socket.on(name, listener)
        }
    }

    fun connect() {
        socket.connect()
    }

    fun disconnect() {
        socket.disconnect()
    }

    /**
     * Sends [data] and suspends until the server acknowledges; the answer's first argument as
     * text, or null when it has none.
     */
    suspend fun emitAck(event: String, data: String): String? =
        suspendCancellableCoroutine { continuation ->
            socket.emit(event, arrayOf<Any>(data), Ack { args ->
                continuation.resume(args.firstOrNull()?.toString())
            })
        }
}
