/*
 * Receives a socket acknowledgement's response, which may be null.
 */
package com.evbenor.core.socket

interface SocketAckCallback {
    fun call(response: String?)
}
