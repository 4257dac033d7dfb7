/*
 * Host commands with no return value. Two act on everyone, two on one participant, and kickAll
 * ends the meeting.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteMeetingParticipant

internal interface IHostController {
    fun muteAllAudio(allowUnmute : Boolean)
    fun muteAudio(dyteMeetingParticipant: DyteMeetingParticipant)
    fun muteAllVideo()
    fun muteVideo(dyteMeetingParticipant: DyteMeetingParticipant)
    fun kickAll()
}
