package com.evbenor.core.socket

/**
 * Turns a socket.io event's raw argument array into a typed value.
 */
interface Mapper<T> {
    fun mapper(array: Array<Any>): T
}
