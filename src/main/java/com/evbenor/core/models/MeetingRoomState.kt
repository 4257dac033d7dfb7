package com.evbenor.core.models

/**
 * ERROR holds no cause, and it can come from any other state.
 */
enum class MeetingRoomState {
    NONE,//Meeting hasn't started
    JOINING, // Joining in progress
    JOINED, // Room is joined
    LEAVING, // Leaving the room
    LEFT, // User has left the room
    ERROR
}
