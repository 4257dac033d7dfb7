/*
 * Tracks the meeting recording state around the start and stop API calls and fires an event only
 * after a call succeeds. stopRecording needs the recording data kept by an earlier successful
 * startRecording.
 */
package com.evbenor.core.controllers

import com.evbenor.core.network.models.RecordingData

internal class RecordingController(controllerContainer: IControllerContainer) :
    BaseController(controllerContainer), IRecordingController {

    private lateinit var recordingData: RecordingData

    /**
     * Starts at IDLE and is changed only by startRecording and stopRecording.
     */
    private var recordingState = DyteRecordingState.IDLE

    override fun init() {

    }

    override suspend fun startRecording() {
        recordingState = DyteRecordingState.STARTING

        val startRecordingResp = try {
            controllerContainer.apiClient.startRecording()
        } catch (e: Exception) {
            // A start that fails leaves nothing recording.
            recordingState = DyteRecordingState.IDLE
            throw e
        }

        // Kept so that stopRecording can name this recording to the API.
        recordingData = startRecordingResp.data.recording

        recordingState = DyteRecordingState.RECORDING

        // The event fires after the state is RECORDING, so listeners that call getState see the
        // new state.
        controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingRecordingStarted)
    }

    override suspend fun stopRecording() {
        recordingState = DyteRecordingState.STOPPING

        try {
            controllerContainer.apiClient.stopRecording(recordingData)
        } catch (e: Exception) {
            // A stop that fails leaves the recording running.
            recordingState = DyteRecordingState.RECORDING
            throw e
        }

        recordingState = DyteRecordingState.IDLE

        controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingRecordingStopped)
    }

    override fun getState(): DyteRecordingState = recordingState
}
