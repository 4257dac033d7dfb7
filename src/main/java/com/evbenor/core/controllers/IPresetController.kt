/*
 * Declares the permission checks a preset grants, covering chat, audio, video, polls, plugins and
 * recording, plus the maximum video count.
 */
package com.evbenor.core.controllers

internal interface IPresetController {
    fun canSendPublicTextMessages()  : Boolean
    fun canPublishVideo()            : Boolean
    fun canPublishAudio()            : Boolean
    fun canCreatePoll()              : Boolean
    fun canViewPoll()                : Boolean
    fun canVoteOnPoll()              : Boolean
    fun closePlugins()               : Boolean
    fun canStartPlugins()            : Boolean
    fun getMaxVideoCount()           : Int
    fun canRecord()                  : Boolean
}
