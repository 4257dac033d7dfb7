/*
 * Registers socket handlers either by raw event name or by typed SocketEvent.
 */
package com.evbenor.core.socket

interface SocketBuilder {
    fun on(event: String, action: Socket.(String, () -> Unit) -> Unit)
    fun <T> on(socketEvent: SocketEvent<T>, action: Socket.(T) -> Unit)
}
