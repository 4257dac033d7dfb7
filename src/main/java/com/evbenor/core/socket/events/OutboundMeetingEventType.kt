/*
 * Enumerates outbound meeting requests, each paired with the camelCase name sent over the socket.
 */
package com.evbenor.core.socket.events

enum class OutboundMeetingEventType(val type: String) {
    GET_ROOM_STATE("getRoomState"),
    GET_ROUTER_RTP_CAPABILITIES("getRouterRtpCapabilities"),
    CREATE_WEB_RTC_TRANSPORT("createWebRtcTransport"),
    JOIN_ROOM("joinRoom"),
    CONNECT_WEB_RTC_TRANSPORT("connectWebRtcTransport"),
    PRODUCE("produce"),
    /**
     * Muting video goes out as closeProducer, not as a mute request.
     */
    MUTE_VIDEO("closeProducer"),
    MUTE_SELF_AUDIO("muteSelf"),
    UN_MUTE_SELF_AUDIO("unmuteSelf"),
    GET_CHAT_MESSAGES("getChatMessages"),
    SEND_CHAT_MESSAGE("chatMessage"),
    VOTE_POLL("votePoll"),
    GET_POLLS("getPolls"),
    NEW_POLL("newPoll"),
    GET_PAGE("getPage"),
    MUTE_ALL_VIDEO("muteAllVideo"),
    MUTE_ALL_AUDIO("muteAllNew"),
    KICK_ALL("kickAll"),
    /**
     * Muting a peer's audio uses a New-suffixed name, like muteAllNew above.
     */
    MUTE_PEER_AUDIO("disableAudioPeerNew"),
    MUTE_PEER_VIDEO("disableVideoPeer"),
    KICK_PEER("kick");
}
