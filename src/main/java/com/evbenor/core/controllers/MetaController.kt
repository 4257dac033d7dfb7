/*
 * Holds per-meeting metadata for the other controllers. Fixed values such as display name, room
 * name, token, base URL and org id are read straight from the DyteMeetingInfo passed in. The peer
 * id and DyteMeta are created in init. Title, start timestamp, room type and host flag only hold
 * what their setters store. Because most of these fields are lateinit, init or the matching setter
 * must run before the getter is called.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteMeetingInfo
import com.evbenor.core.models.DyteMeta
import java.util.UUID

internal class MetaController(
    private val dyteMeetingInfo: DyteMeetingInfo,
    controllerContainer: IControllerContainer
) : BaseController(controllerContainer), IMetaController {

    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var meetingUserPeerId : String
    private lateinit var meetingStartedTimestamp : String
    private lateinit var meetingTitle : String
    /**
     * Starts false, so getIsHost returns false until setIsHost is called.
     */
    private var isHost : Boolean = false
    private lateinit var roomType : String
    private lateinit var dyteMeta: DyteMeta

    /**
     * Each call makes a new random UUID as the peer id and a new DyteMeta, so calling init again
     * changes peerId.
     */
    override fun init() {
        meetingUserPeerId = UUID.randomUUID().toString()
        dyteMeta = DyteMeta(controllerContainer)
    }

    /**
     * These pass-through getters read the constructor's DyteMeetingInfo on every access and keep
     * no copies.
     */
    override val meetingInfo: DyteMeetingInfo
        get() {
            return dyteMeetingInfo
        }

    override val displayName: String
        get() {
            return dyteMeetingInfo.displayName
        }

    override val roomName: String
        get() {
            return dyteMeetingInfo.roomName
        }

    override val authToken: String
        get() {
            return dyteMeetingInfo.authToken
        }

    override val baseUrl: String
        get() {
            return dyteMeetingInfo.baseUrl
        }

    override val peerId: String
        get() {
            return meetingUserPeerId
        }

    override val orgId: String
        get() {
            return dyteMeetingInfo.orgId
        }

    /**
     * The title, timestamp and room type getters throw until their setters have run.
     */
    override fun getMeetingTitle() : String {
        return meetingTitle
    }

    override fun getMeetingStartedTimestamp(): String {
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

    override val meta: DyteMeta
        get() {
            return dyteMeta
        }
}
