/*
 * Controller builds the meeting's sub-controllers and exposes them through interface-typed getters
 * backed by lateinit fields, so init must run before almost any other member is used. init takes
 * the platform provider, creates the meta controller and API client, and blocks while it fetches
 * user data. It then constructs the preset, socket, participant, self, chat, poll, host and
 * recording controllers and calls their init methods in that order. Next it sets up media, creates
 * the socket response parser and room node controller, and connects the socket. It also handles
 * transport-connect and produce callbacks by sending JSON payloads synchronously over the socket.
 */
package com.evbenor.core.controllers

import com.evbenor.core.listeners.DyteCameraEventsListener
import com.evbenor.core.listeners.DyteMeetingRoomEventsListener
import com.evbenor.core.listeners.DyteParticipantEventsListener
import com.evbenor.core.listeners.DyteSelfEventsListener
import com.evbenor.core.models.DyteChat
import com.evbenor.core.models.DyteMeta
import com.evbenor.core.models.DytePoll
import com.evbenor.core.models.DyteRecording
import com.evbenor.core.models.DyteRoomParticipants
import com.evbenor.core.models.DyteSelfParticipant
import com.evbenor.core.network.ApiClient
import com.evbenor.core.network.BaseApiService
import com.evbenor.core.network.IApiClient
import com.evbenor.core.network.models.UserData
import com.evbenor.core.network.models.UserDataWrapper
import com.evbenor.core.platform.IDytePlatformUtilsProvider
import com.evbenor.core.platform.MediaSoupClientCallback
import com.evbenor.core.socket.ISocketMessageResponseParser
import com.evbenor.core.socket.SocketMessageResponseParser
import com.evbenor.core.socket.events.OutboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerConnectModel

import io.dyte.mediasoup.Transport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * Each sub-controller, the event controller and the API client receive this instance in their
 * constructors, so they all share one container.
 */
internal class Controller : IController, IControllerContainer,
    MediaSoupClientCallback {

    /**
     * Reading a lateinit field before init assigns it throws UninitializedPropertyAccessException.
     * That includes reading it through its getter, and it applies after a failed user-data fetch
     * too.
     */
    private lateinit var _selfController: SelfController
    private lateinit var _presetController: PresetController
    private lateinit var _participantController: ParticipantController
    private lateinit var _hostController: HostController

    private lateinit var _roomNodeController: RoomNodeController
    override val roomNodeController: IRoomNodeController
        get() = _roomNodeController
    /**
     * Assigned once in init, right after the recording controller is built. The private setter
     * keeps callers from replacing it.
     */
    override lateinit var recording: DyteRecording
        private set


    private lateinit var _pollController: PollController




    override val pollsController: IPollController
        get() {
            return _pollController
        }

    private lateinit var _chatController: ChatController
    override val chatController: IChatController
        get() = _chatController


    private lateinit var _metaController: MetaController
    override val metaController: IMetaController
        get() = _metaController


    override val selfController: ISelfController
        get() = _selfController


    override val participantController: IParticipantController
        get() = _participantController

    override val presetController: IPresetController
        get() = _presetController

    override val hostController: IHostController
        get() = _hostController


    private lateinit var _recordingController: RecordingController

    override val apiClient: IApiClient
        get() = _apiClient

    private lateinit var _apiClient: IApiClient


    private lateinit var _socketController: SocketController

    override val socketController: ISocketController
        get() = _socketController

    /**
     * Created at construction, unlike the other controllers, so listeners can be added and events
     * fired before init runs.
     */
    private val _eventController = EventController(this)
    override val eventController: IEventController
        get() = _eventController

    private lateinit var _socketMessageResponseParser: ISocketMessageResponseParser
    override val socketMessageResponseParser: ISocketMessageResponseParser
        get() = _socketMessageResponseParser

    private lateinit var _platformUtilsProvider: IDytePlatformUtilsProvider
    override val platformUtilsProvider: IDytePlatformUtilsProvider
        get() = _platformUtilsProvider

    override val recordingController: IRecordingController
        get() = _recordingController

    private lateinit var userData: UserData

    /**
     * Runs during construction, so the event controller is ready before init triggers
     * OnMeetingRoomInitStarted.
     */
    init {
        _eventController.init()
    }

    override fun init(controllerOptions: ControllerOptions) {

        // Must be assigned first, because every following platformUtilsProvider access reads this
        // lateinit field.
        _platformUtilsProvider = controllerOptions.platformUtilsProvider

        _eventController.triggerEvent(DyteEventType.OnMeetingRoomInitStarted)

        platformUtilsProvider.platformUtils.printThread("init from controller >>>>>>>>>>>>>>>> start")

        // Passes this controller as both arguments.
        platformUtilsProvider.init(this, this)
        platformUtilsProvider.logger.enableLogger(true)

        _metaController = MetaController(controllerOptions.dyteMeetingInfo, this)
        _metaController.init()

        // Must exist before the user-data fetch below, since getUsersData calls _apiClient.
        _apiClient = ApiClient(this)

        // initialisation stops here if the user details cannot be fetched
        try {
            // Blocks the calling thread until the fetch on Dispatchers.Default finishes. An
            // exception thrown inside propagates out of runBlocking into the catch.
            runBlocking(Dispatchers.Default) {
                platformUtilsProvider.platformUtils.printThread("for user data")
                userData = getUsersData()
            }
        } catch (e: Exception) {
            // On failure OnMeetingRoomInitFailed follows OnMeetingRoomInitStarted.
            // OnMeetingRoomInitCompleted never fires, and every controller assigned below stays
            // uninitialized.
            e.printStackTrace()
            _eventController.triggerEvent(DyteEventType.OnMeetingRoomInitFailed(e))
            return
        }

        platformUtilsProvider.platformUtils.printThread("after user data")

        // All of these are constructed before any init call, so each getter for them resolves by
        // the time those init methods run.
        _presetController = PresetController(this)
        _socketController = SocketController(this)
        _participantController = ParticipantController(this)
        _selfController = SelfController(userData, controllerOptions, this)
        _chatController = ChatController(this)
        _pollController = PollController(this)
        _hostController = HostController(this)


        _recordingController = RecordingController(this)
        recording = DyteRecording(this)

        // Init order is socket, preset, participant, self, chat, poll, host, then recording.
        _socketController.init()
        _presetController.init()
        _participantController.init()
        _selfController.init()
        _chatController.init()
        _pollController.init()
        _hostController.init()

        _recordingController.init()

        //init media soup media stream
        platformUtilsProvider.mediaSoupUtils.init()
        platformUtilsProvider.mediaUtils.init()
        //setting up values
        selfController.self.name = controllerOptions.dyteMeetingInfo.displayName
        metaController.setMeetingTitle(controllerOptions.dyteMeetingInfo.roomName)


        // onProduce reads this parser, so a produce callback arriving before this assignment would
        // throw.
        _socketMessageResponseParser = SocketMessageResponseParser()
        _roomNodeController = RoomNodeController(this)
        _roomNodeController.init()

        // OnMeetingRoomInitCompleted fires only after connect returns.
        _socketController.connect()

        _eventController.triggerEvent(DyteEventType.OnMeetingRoomInitCompleted)

        platformUtilsProvider.platformUtils.printThread("init from controller <<<<<<<<<<<<<<<< end")
    }

    /**
     * Shared Json instance that turns the dtls and rtp strings into JsonElements. The payload then
     * embeds them as JSON objects rather than quoted strings. Malformed input throws a
     * serialization exception.
     */
    private val jsonParser = BaseApiService.json

    /**
     * Requires a completed init, since _roomNodeController is lateinit.
     */
    override fun joinRoom() {
        platformUtilsProvider.platformUtils.printThread("joinRoom")
        _roomNodeController.joinRoom()
    }

    /**
     * Steps run in this order: disconnect the socket, leave the media call, fire
     * OnMeetingRoomLeave, and only then dispose the event controller. Listeners therefore still
     * receive the leave event.
     */
    override fun leaveRoom() {
        platformUtilsProvider.platformUtils.printThread("leave room from controller")
        _socketController.disconnect()
        platformUtilsProvider.mediaSoupUtils.leaveCall()
        _eventController.triggerEvent(DyteEventType.OnMeetingRoomLeave)
        _eventController.dispose()

    }

    override val self: DyteSelfParticipant
        get() = selfController.self


    /**
     * Sends CONNECT_WEB_RTC_TRANSPORT with the transport id and parsed dtls parameters, and
     * ignores the reply. For example, transportId "t1" produces
     * {"transportId":"t1","dtlsParameters":{...}}.
     */
    override fun onReceiveTransportConnected(transportId: String, dtlsParameters: String) {
        val payload =
            buildJsonObject {
                put("transportId", JsonPrimitive(transportId))
                put("dtlsParameters", jsonParser.parseToJsonElement(dtlsParameters))
            }
        socketController.sendMessageSync(
            OutboundMeetingEventType.CONNECT_WEB_RTC_TRANSPORT,
            payload
        )
    }

    /**
     * Builds the same payload and sends the same event type as the receive-side callback.
     */
    override fun onSendTransportConnected(transportId: String, dtlsParameters: String) {
        val payload =
            buildJsonObject {
                put("transportId", JsonPrimitive(transportId))
                put("dtlsParameters", jsonParser.parseToJsonElement(dtlsParameters))
            }
        socketController.sendMessageSync(
            OutboundMeetingEventType.CONNECT_WEB_RTC_TRANSPORT,
            payload
        )
    }

    /**
     * Blocks on the PRODUCE request and returns the producer id from the reply. appData is added
     * only when non-null.
     */
    override fun onProduce(
        transport: Transport,
        kind: String,
        rtpParameters: String,
        appData: String?
    ): String {
        val payload =
            buildJsonObject {
                put("transportId", JsonPrimitive(transport.id))
                put("rtpParameters", jsonParser.parseToJsonElement(rtpParameters))
                put("kind", JsonPrimitive(kind))
                if (appData != null) {
                    put("appData", jsonParser.parseToJsonElement(appData))
                }
            }

        val response = socketController.sendMessageSync(
            OutboundMeetingEventType.PRODUCE,
            payload
        )

        val produceResponse =
            socketMessageResponseParser.parseResponse(response).payload
        // Throws ClassCastException if the parsed payload is another model type, and
        // IllegalArgumentException if its id is null.
        requireNotNull((produceResponse as WebSocketProducerConnectModel).id).let { id ->

            if (kind == "video") {
                platformUtilsProvider.mediaSoupUtils.setVideoProducerId(id)
            }

            return id
        }
    }

    /**
     * The listener add and remove methods forward straight to the event controller, so they work
     * before init.
     */
    override fun addMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener) {
        _eventController.addRoomEventListener(meetingRoomEventsListener)
    }

    override fun removeMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener) {
        _eventController.removeRoomEventListener(meetingRoomEventsListener)
    }

    override fun addSelfEventsListener(selfEventsListener: DyteSelfEventsListener) {
        _eventController.addSelfEventListener(selfEventsListener)
    }

    override fun removeSelfEventsListener(selfEventsListener: DyteSelfEventsListener) {
        _eventController.removeSelfEventListener(selfEventsListener)
    }

    override fun addParticipantEventsListener(participantEventsListener: DyteParticipantEventsListener) {
        _eventController.addParticipantEventListener(participantEventsListener)
    }

    override fun removeParticipantEventsListener(participantEventsListener: DyteParticipantEventsListener) {
        _eventController.removeParticipantEventListener(participantEventsListener)
    }

    override fun addCameraEventsListener(cameraEventsListener: DyteCameraEventsListener) {
        _eventController.addCameraEventListener(cameraEventsListener)
    }

    override fun removeCameraEventsListener(cameraEventsListener: DyteCameraEventsListener) {
        _eventController.removeCameraEventListener(cameraEventsListener)
    }

    /**
     * A response of another type throws ClassCastException, and a null user throws
     * IllegalArgumentException. init's catch (Exception) handles both and fires
     * OnMeetingRoomInitFailed.
     */
    private suspend fun getUsersData(): UserData {
        val response = _apiClient.getUserDetails() as UserDataWrapper
        return requireNotNull(response.user)
    }

    /**
     * Asks the participant controller again on every access instead of caching the result.
     */
    override val meetingParticipant: DyteRoomParticipants
        get() = participantController.getMeetingRoomParticipants()

    override val chat: DyteChat
        get() = _chatController.dyteChat

    /**
     * Host actions suspend and delegate to the host controller's matching methods.
     */
    override suspend fun muteAllAudio(allowUnmute: Boolean) {
        hostController.muteAllAudio(allowUnmute)
    }

    override suspend fun muteAllVideo() {
        hostController.muteAllVideo()
    }

    override suspend fun kickAll() {
        hostController.kickAll()
    }

    /**
     * Fetched from the poll controller on each access.
     */
    override val polls: DytePoll
        get() = pollsController.getDytePoll()
    override val meta: DyteMeta
        get() = metaController.meta
}
