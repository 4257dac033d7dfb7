package com.evbenor.core.controllers

import com.evbenor.core.network.models.RecordingData

internal class RecordingController(controllerContainer: IControllerContainer) :
    BaseController(controllerContainer), IRecordingController {

    private lateinit var recordingData: RecordingData

    private var recordingState = DyteRecordingState.IDLE

    override fun init() {

    }

    override suspend fun startRecording() {
        recordingState = DyteRecordingState.STARTING

        val startRecordingResp = controllerContainer.apiClient.startRecording()

        // stopRecording sends this value, so it needs a completed startRecording first; otherwise
        // the lateinit read throws.
        recordingData = startRecordingResp.data.recording

        recordingState = DyteRecordingState.RECORDING

        // The state is set before the event fires, so listeners calling getState see RECORDING.
        controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingRecordingStarted)
    }

    override suspend fun stopRecording() {
        recordingState = DyteRecordingState.STOPPING

        controllerContainer.apiClient.stopRecording(recordingData)

        recordingState = DyteRecordingState.IDLE

        controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingRecordingStopped)
    }

    override fun getState(): DyteRecordingState = recordingState
}
