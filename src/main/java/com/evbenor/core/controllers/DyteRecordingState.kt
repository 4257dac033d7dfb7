/*
 * Enumerates four recording phases, including transitional starting and stopping steps.
 */
package com.evbenor.core.controllers

enum class DyteRecordingState {
    IDLE, STARTING, RECORDING, STOPPING
}
