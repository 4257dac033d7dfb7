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
class DyteRecording(private val controllerContainer: IControllerContainer) {
    /**
     * This is assigned once at construction, so reassigning the controller's state later does not
     * change this property.
     */
    val recordingState: DyteRecordingState = controllerContainer.recordingController.state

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
