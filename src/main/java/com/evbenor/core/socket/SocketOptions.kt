/*
 * Connection settings: optional query parameters plus a transport choice, DEFAULT unless given.
 */
package com.evbenor.core.socket

data class SocketOptions(
    val queryParams: Map<String, String>?,
    val transport: Transport = Transport.DEFAULT
) {
    enum class Transport {
        WEBSOCKET,
        POLLING,
        DEFAULT
    }
}
