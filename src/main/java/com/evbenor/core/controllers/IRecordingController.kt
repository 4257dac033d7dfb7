/*
 * Declares starting and stopping a recording, plus reading its state.
 */
package com.evbenor.core.controllers

internal interface IRecordingController {
    suspend fun startRecording()
    suspend fun stopRecording()

    fun getState() : DyteRecordingState
}
