/*
 * Carries what a client needs to join a meeting; audio, video, base URL and display name have
 * defaults.
 */
package com.evbenor.core.models

data class DyteMeetingInfo(
    val orgId: String,
    val roomName: String,
    val authToken: String,
    val enableAudio: Boolean = true,
    val enableVideo: Boolean = true,
    val baseUrl: String = "https://api.staging.example",
    val displayName: String = "hello from android",
)
