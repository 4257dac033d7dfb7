package com.evbenor.core.controllers

import com.evbenor.core.models.DyteMeetingInfo
import com.evbenor.core.models.DyteMeta
import java.util.UUID

internal class MetaController(
    private val dyteMeetingInfo: DyteMeetingInfo,
    controllerContainer: IControllerContainer
) : BaseController(controllerContainer), IMetaController {

    /**
     * The lateinit fields throw UninitializedPropertyAccessException when read before they are
     * set. The peer id and dyteMeta are set in init(). The others are set by their setters.
     */
    private lateinit var meetingUserPeerId : String
    private lateinit var meetingStartedTimestamp : String
    private lateinit var meetingTitle : String
    /**
     * Stays false until setIsHost is called.
     */
    private var isHost : Boolean = false
    private lateinit var roomType : String
    private lateinit var dyteMeta: DyteMeta

    override fun init() {
        // Each init() call draws a new random peer id. Calling init twice changes what getPeerId
        // returns.
        meetingUserPeerId = UUID.randomUUID().toString()
        dyteMeta = DyteMeta(controllerContainer)
    }

    override fun getMeetingInfo(): DyteMeetingInfo {
        return dyteMeetingInfo
    }

    override fun getDisplayName(): String {
        return dyteMeetingInfo.getDisplayName()
    }

    override fun getRoomName(): String {
        return dyteMeetingInfo.getRoomName()
    }

    override fun getAuthToken(): String {
        return dyteMeetingInfo.getAuthToken()
    }

    override fun getBaseUrl(): String {
        return dyteMeetingInfo.getBaseUrl()
    }

    override fun getPeerId(): String {
        return meetingUserPeerId
    }

    override fun getOrgId(): String {
        return dyteMeetingInfo.getOrgId()
    }

    override fun getMeetingTitle() : String {
        return meetingTitle
    }

    override fun getMeetingStatedTimestamp(): String {
        return meetingStartedTimestamp
    }

    override fun getRoomType(): String {
        return roomType
    }

    override fun setMeetingTitle(title: String) {
        this.meetingTitle = title
    }

    override fun setMeetingStartedTimestamp(timestamp: String) {
        this.meetingStartedTimestamp = timestamp
    }

    override fun setRoomType(roomType: String) {
        this.roomType = roomType
    }

    override fun setIsHost(isHost: Boolean) {
        this.isHost = isHost
    }

    override fun getIsHost(): Boolean {
        return isHost
    }

    override fun getMeta() : DyteMeta {
        return dyteMeta
    }
}
