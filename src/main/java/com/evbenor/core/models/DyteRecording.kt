package com.evbenor.core.models

import com.evbenor.core.controllers.DyteRecordingState
import com.evbenor.core.controllers.IControllerContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * A datamodel that is responsible for handling recording state of the meeting
 *
 * @property controllerContainer
 */
class DyteRecording internal constructor(private val controllerContainer: IControllerContainer) {
    /**
     * Read from the recording controller on each access, so it follows start and stop.
     */
    val recordingState: DyteRecordingState
        get() = controllerContainer.recordingController.getState()

    /**
     * Start recording the given meeting
     *
     */
    fun start() {
        // This blocks the calling thread until startRecording returns, while the work runs on the
        // Default dispatcher.
        runBlocking(Dispatchers.Default) { controllerContainer.recordingController.startRecording() }
    }

    /**
     * Stop recording the given meeting
     *
     */
    fun stop() {
        runBlocking(Dispatchers.Default) {
            controllerContainer.recordingController.stopRecording()
        }
    }
}
