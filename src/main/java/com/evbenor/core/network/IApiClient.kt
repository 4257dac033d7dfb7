/*
 * Declares suspend calls for fetching room, preset, user and ICE server data and for starting and
 * stopping a recording, plus direct access to the Ktor HttpClient.
 */
package com.evbenor.core.network

import com.evbenor.core.network.models.IceServersWrapper
import com.evbenor.core.network.models.MeetingSessionDataWrapper
import com.evbenor.core.network.models.RecordingData
import com.evbenor.core.network.models.StartRecordingResponseWrapper
import com.evbenor.core.network.models.UserDataWrapper
import com.evbenor.core.network.models.UserPresetDataWrapper
import io.ktor.client.HttpClient

internal interface IApiClient {
    suspend fun getRoomNodeData(): MeetingSessionDataWrapper
    suspend fun getUserPreset(): UserPresetDataWrapper
    suspend fun getUserDetails(): UserDataWrapper
    suspend fun getICEServers(): IceServersWrapper
    suspend fun startRecording(): StartRecordingResponseWrapper
    /**
     * Returns nothing, so an implementation can report failure only by throwing.
     */
    suspend fun stopRecording(recordingData: RecordingData)
    fun getClient(): HttpClient
}
