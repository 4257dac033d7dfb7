/*
 * Gives each controller one object through which it reaches the others and the shared services:
 * API client, socket controller, socket response parser and platform utilities. For example,
 * HostController sends its commands through socketController here. Every member is a read-only
 * val.
 */
package com.evbenor.core.controllers

import com.evbenor.core.network.IApiClient
import com.evbenor.core.platform.IDytePlatformUtilsProvider
import com.evbenor.core.socket.ISocketMessageResponseParser

internal interface IControllerContainer {
    val chatController: IChatController
    val participantController: IParticipantController
    val pollsController: IPollController
    val metaController: IMetaController
    val selfController: ISelfController
    val roomNodeController: IRoomNodeController
    val presetController: IPresetController
    val hostController: IHostController
    val apiClient: IApiClient
    val socketController: ISocketController
    val socketMessageResponseParser: ISocketMessageResponseParser
    val platformUtilsProvider: IDytePlatformUtilsProvider
    val recordingController: IRecordingController
    val eventController: IEventController
}
