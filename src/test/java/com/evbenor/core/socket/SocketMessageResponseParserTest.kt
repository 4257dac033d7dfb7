/*
 * Feeds raw JSON frames to SocketMessageResponseParser. It checks that each type string maps to
 * its InboundMeetingEventType and payload model, and that bad frames throw
 * IllegalArgumentException.
 */
package com.evbenor.core.socket

import com.evbenor.core.socket.events.InboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketEmptyModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerLeftModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketSelectedPeersModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SocketMessageResponseParserTest {
    private val parser = SocketMessageResponseParser()

    @Test
    fun inboundTypesDecodeToTheirModels() {
        val joined = parser.parseResponse(
            """{"type":"websocket/peer-joined","payload":{"id":"p1","userId":"u1","displayName":"Ann","extra":1}}"""
        )
        assertEquals(InboundMeetingEventType.WEB_SOCKET_PEER_JOINED, joined.eventType)
        assertEquals("Ann", (joined.payload as WebSocketMeetingPeerUser).displayName)

        val left = parser.parseResponse("""{"type":"websocket/peer-closed","payload":{"id":"p1"}}""")
        // The frame's id key lands in the model's peerId.
        assertEquals("p1", (left.payload as WebSocketPeerLeftModel).peerId)

        val selected = parser.parseResponse("""{"type":"websocket/selected-peers","payload":{"peerIds":["a","b"]}}""")
        assertEquals(listOf("a", "b"), (selected.payload as WebSocketSelectedPeersModel).peerIds)

        val muteAll = parser.parseResponse("""{"type":"websocket/mute-all","payload":{}}""")
        assertEquals(InboundMeetingEventType.WEB_SOCKET_MUTE_ALL_AUDIO, muteAll.eventType)
        // The empty payload must compare equal to a fresh WebSocketEmptyModel.
        assertEquals(WebSocketEmptyModel(), muteAll.payload)
    }

    @Test
    fun unknownTypeAndMissingPayloadAreRejected() {
        assertThrows(IllegalArgumentException::class.java) {
            parser.parseResponse("""{"type":"websocket/no-such-event","payload":{}}""")
        }
        assertThrows(IllegalArgumentException::class.java) {
            // A known type with no payload is rejected just like an unknown type.
            parser.parseResponse("""{"type":"websocket/peer-muted"}""")
        }
    }
}
