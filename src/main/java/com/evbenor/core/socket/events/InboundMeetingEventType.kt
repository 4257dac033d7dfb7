/*
 * Enumerates the inbound meeting socket event kinds, each tied to the string that identifies it on
 * the wire, all starting with websocket/. Any code that turns a received string into a constant
 * must compare against type, because several constant names do not match their strings.
 */
package com.evbenor.core.socket.events

enum class InboundMeetingEventType(val type: String) {
    WEB_SOCKET_ROOM_STATE("websocket/room-state"),
    WEB_SOCKET_ROUTER_CAPABILITY("websocket/router-capability"),
    WEB_SOCKET_CREATE_TRANSPORT("websocket/create-transport"),
    WEB_SOCKET_JOIN_ROOM("websocket/join-room"),
    WEB_SOCKET_PEER_JOINED("websocket/peer-joined"),
    /**
     * The name says left, but the wire string is websocket/peer-closed.
     */
    WEB_SOCKET_PEER_LEFT("websocket/peer-closed"),
    WEB_SOCKET_WAITLIST_PEER_ADDED("websocket/waitlist-peer-added"),
    /**
     * The accepted and rejected strings leave out the peer segment that the added and closed
     * strings use.
     */
    WEB_SOCKET_WAITLIST_PEER_ACCEPTED("websocket/waitlist-accepted"),
    WEB_SOCKET_WAITLIST_PEER_REJECTED("websocket/waitlist-rejected"),
    WEB_SOCKET_WAITLIST_PEER_CLOSED("websocket/waitlist-peer-closed"),
    WEB_SOCKET_SELECTED_PEERS("websocket/selected-peers"),
    WEB_SOCKET_NEW_CONSUMER("websocket/new-consumer"),
    WEB_SOCKET_RESUME_CONSUMER("websocket/consumer-resumed"),
    WEB_SOCKET_CLOSE_CONSUMER("websocket/consumer-closed"),
    WEB_SOCKET_CONNECT_TRANSPORT("websocket/connect-transport"),
    WEB_SOCKET_PRODUCER_CONNECT("websocket/producer-connect"),
    WEB_SOCKET_PRODUCER_CLOSED("websocket/producer-closed"),
    WEB_SOCKET_PEER_MUTED("websocket/peer-muted"),
    WEB_SOCKET_PEER_UNMUTED("websocket/peer-unmuted"),
    WEB_SOCKET_MUTE_ALL_VIDEO("websocket/mute-all-video"),
    /**
     * The audio variant has no audio suffix: its string is just mute-all.
     */
    WEB_SOCKET_MUTE_ALL_AUDIO("websocket/mute-all"),
    WEB_SOCKET_ON_CHAT_MESSAGES("websocket/get-chat-messages"),
    WEB_SOCKET_ON_CHAT_MESSAGE("websocket/new-chat-message"),
    WEB_SOCKET_ON_POLL("websocket/update-poll"),
    WEB_SOCKET_ON_POLLS("websocket/get-polls"),
    WEB_SOCKET_GET_PAGE("websocket/get-page");
}
