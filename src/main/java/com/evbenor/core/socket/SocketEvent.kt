/*
 * Binds raw socket.io event names to typed events, each a singleton object that turns the event's
 * argument array into a value. Events that carry nothing delegate to the private UnitMapper, which
 * ignores its arguments and returns Unit. Error merges four separate error names into one event
 * and keeps only the first argument. Message hands back the whole array, and ReconnectAttempt
 * reads its first argument as an Int.
 */
package com.evbenor.core.socket

sealed class SocketEvent<T> : Mapper<T> {
    /**
     * Names this object stands for; one object may cover several names, as Error does.
     */
    abstract val socketIoEvents: List<String>

    companion object {
        // Raw event name strings matched against the entries of socketIoEvents.
        internal const val EVENT_CONNECT = "connect"
        internal const val EVENT_CONNECTING = "connecting"
        internal const val EVENT_DISCONNECT = "disconnect"
        internal const val EVENT_ERROR = "error"
        internal const val EVENT_MESSAGE = "message"
        internal const val EVENT_CONNECT_ERROR = "connect_error"
        internal const val EVENT_RECONNECT = "reconnect"
        internal const val EVENT_RECONNECT_ERROR = "reconnect_error"
        internal const val EVENT_RECONNECT_ATTEMPT = "reconnect_attempt"
        internal const val EVENT_RECONNECT_FAILED = "reconnect_failed"
        internal const val EVENT_PING = "ping"
        internal const val EVENT_PONG = "pong"
    }

    /**
     * Fired upon a successful connection.
     */
    object Connect : SocketEvent<Unit>(), Mapper<Unit> by UnitMapper() {
        /**
         * Class delegation to a new UnitMapper supplies mapper, so any arguments sent with the
         * event are dropped.
         */
        override val socketIoEvents: List<String> = listOf(EVENT_CONNECT)
    }

    /**
     * Fired upon a connection attempt.
     */
    object Connecting : SocketEvent<Unit>(), Mapper<Unit> by UnitMapper() {
        override val socketIoEvents: List<String> = listOf(EVENT_CONNECTING)
    }

    /**
     * Fired upon a disconnection.
     */
    object Disconnect : SocketEvent<Unit>(), Mapper<Unit> by UnitMapper() {
        override val socketIoEvents: List<String> = listOf(EVENT_DISCONNECT)
    }

    /**
     * Fired upon a connection error.
     */
    object Error : SocketEvent<Any>() {
        /**
         * A connect, reconnect or generic error all surface as this single event, so the receiver
         * cannot tell which name fired.
         */
        override val socketIoEvents: List<String> = listOf(
            EVENT_ERROR,
            EVENT_CONNECT_ERROR,
            EVENT_RECONNECT_ERROR,
            EVENT_RECONNECT_FAILED
        )

        /**
         * Returns the first argument as is; an empty array throws ArrayIndexOutOfBoundsException.
         */
        override fun mapper(array: Array<Any>): Any = array[0]
    }

    /**
     * Fired upon a connection message.
     */
    object Message : SocketEvent<Any>() {
        override val socketIoEvents: List<String> = listOf(EVENT_MESSAGE)

        override fun mapper(array: Array<Any>): Any {
            // The array itself is returned typed as Any, so a receiver must cast it back to
            // Array<Any> to read the arguments.
            return array
        }
    }

    /**
     * Fired upon a successful reconnection.
     */
    object Reconnect : SocketEvent<Unit>(), Mapper<Unit> by UnitMapper() {
        override val socketIoEvents: List<String> = listOf(EVENT_RECONNECT)
    }

    /**
     * Fired upon a reconnection attempt.
     */
    object ReconnectAttempt : SocketEvent<Int>() {
        override val socketIoEvents: List<String> = listOf(EVENT_RECONNECT_ATTEMPT)

        override fun mapper(array: Array<Any>): Int {
            // A non-Int first argument throws ClassCastException, and an empty array throws
            // ArrayIndexOutOfBoundsException.
            return array[0] as Int
        }
    }

    /**
     * Fired upon a ping.
     */
    object Ping : SocketEvent<Unit>(), Mapper<Unit> by UnitMapper() {
        override val socketIoEvents: List<String> = listOf(EVENT_PING)
    }

    /**
     * Fired upon a pong.
     */
    object Pong : SocketEvent<Unit>(), Mapper<Unit> by UnitMapper() {
        override val socketIoEvents: List<String> = listOf(EVENT_PONG)
    }

    /**
     * Stateless, and every Unit event builds its own instance through its by UnitMapper() clause.
     */
    private class UnitMapper : Mapper<Unit> {
        override fun mapper(array: Array<Any>) = Unit
    }
}
