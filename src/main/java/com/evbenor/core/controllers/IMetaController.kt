/*
 * Meeting metadata. It offers read-only identity and connection values such as peerId, baseUrl,
 * authToken and orgId, plus get/set pairs for title, start timestamp (kept as a String), room type
 * and host flag.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteMeetingInfo
import com.evbenor.core.models.DyteMeta

internal interface IMetaController {

    val meetingInfo: DyteMeetingInfo

    val peerId: String

    val baseUrl: String

    val displayName: String

    val roomName: String

    val authToken: String

    val orgId: String

    val meta: DyteMeta

    fun setMeetingTitle(title: String)

    fun setMeetingStartedTimestamp(timestamp: String)

    fun setRoomType(roomType: String)

    fun setIsHost(isHost: Boolean)

    fun getMeetingTitle(): String

    fun getMeetingStartedTimestamp(): String

    fun getRoomType():String

    fun getIsHost():Boolean
}
