/*
 * Keeps the meeting's participant lists and updates them from inbound socket events, raising an
 * event through eventController for each visible change. Join, leave, mute and consumer events
 * change joinedParticipants and flags on its entries. Selected-peer and page replies rebuild
 * activeParticipants, which is the current grid page. nextPage and previousPage request a page
 * over the socket, wait for the reply, and hand it to the matching page handler. init should run
 * before paging, because until then the per-page count is the default of 6.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.models.DyteParticipant
import com.evbenor.core.models.DyteRoomParticipants
import com.evbenor.core.models.ParticipantFlags
import com.evbenor.core.socket.events.OutboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerResumedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketGetPageModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerLeftModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPeerMuteModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerClosedModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerConnectModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketSelectedPeersModel
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerAccepted
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerAdded
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerClosed
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerRejected
import com.evbenor.core.socket.events.payloadmodel.outbound.WebSocketRoomStateModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The lists are changed both by socket handlers and by the paging calls, which run their handlers
 * inside runBlocking on Dispatchers.Default.
 */
internal class ParticipantController(
    controllerContainer: IControllerContainer
) : BaseController(controllerContainer), IParticipantController {
    private val waitlistedParticipants: ArrayList<DyteMeetingParticipant> = arrayListOf()
    private val joinedParticipants: ArrayList<DyteMeetingParticipant> = arrayListOf()
    /**
     * Holds the current page only, and is cleared and refilled on each selected-peers or page
     * reply.
     */
    private val activeParticipants: ArrayList<DyteMeetingParticipant> = arrayListOf()
    private val pinnedParticipants: ArrayList<DyteMeetingParticipant> = arrayListOf()
    /**
     * Holds peers flagged hiddenParticipant. This list is not passed to DyteRoomParticipants, so
     * these peers stay out of the room view.
     */
    private val hiddenParticipants: ArrayList<DyteMeetingParticipant> = arrayListOf()

    /**
     * Built from the same list objects the handlers below change; hiddenParticipants is left out.
     */
    private val meetingRoomParticipants: DyteRoomParticipants =
        DyteRoomParticipants(waitlistedParticipants, joinedParticipants, activeParticipants, pinnedParticipants, controllerContainer)

    override fun getMeetingRoomParticipants(): DyteRoomParticipants = meetingRoomParticipants

    /**
     * Zero-based. onSelectedPeers resets it to 0, and page replies move it by one, but only when
     * the reply carries peerIds.
     */
    override var pageNumber: Int = 0
        private set

    override var gridMode: PageViewMode = PageViewMode.PAGINATED
        private set

    /**
     * shouldShowPaginator and nextPage both divide the joined list into pages of this size.
     */
    override var maxVideoCountPerPage = 6
        private set

    override fun init() {
        maxVideoCountPerPage = controllerContainer.presetController.getMaxVideoCount()
    }

    override fun onSelfJoined() {
        // Self enters the joined list without an OnPeerJoin event, so every joined count below
        // includes self.
        joinedParticipants.add(controllerContainer.selfController.self)
    }

    override fun onPeerJoined(meetingPeerUser: WebSocketMeetingPeerUser) {
        // requireNotNull throws when id, userId or displayName is missing, so that peer is never
        // added and the exception reaches the caller, which stops a handleRoomState loop at that
        // peer.
        val dyteParticipant = getDyteParticipant(meetingPeerUser)
        // Nothing checks for an existing id, so a peer that joins twice is stored twice.
        if (dyteParticipant.flags.hiddenParticipant) {
            hiddenParticipants.add(dyteParticipant)
        } else {
            joinedParticipants.add(dyteParticipant)
            controllerContainer.eventController.triggerEvent(DyteEventType.OnPeerJoin(dyteParticipant))
        }
    }

    override fun muteAll() {
    }

    override fun onPeerLeft(webSocketPeerLeftModel: WebSocketPeerLeftModel) {
        // Joined peers are searched first, because a hidden peer is never in joinedParticipants.
        var participant = joinedParticipants.find { it.id == webSocketPeerLeftModel.peerId }
        var hiddenParticipant = false
        // The flag is set even when neither list holds the id, so an unknown peer and a hidden
        // peer both end here with no event.
        if (participant == null) {
            participant = hiddenParticipants.find { it.id == webSocketPeerLeftModel.peerId }
            participant?.let(hiddenParticipants::remove)
            hiddenParticipant = true
        }

        if (!hiddenParticipant) {
            participant?.let {
                joinedParticipants.remove(it)
                controllerContainer.eventController.triggerEvent(DyteEventType.OnPeerLeft(it))
            }
        }
    }

    override fun onPeerAudioMuted(webSocketPeerMuteModel: WebSocketPeerMuteModel) {
        // Only joined peers are searched, so a mute for a hidden or unknown peer changes nothing
        // and raises no event.
        val peer = joinedParticipants.find { it.id == webSocketPeerMuteModel.peerId }
        peer?.audioEnabled = false
        peer?.let {
            controllerContainer.eventController.triggerEvent(DyteEventType.OnPeerAudioUpdate(it))
        }
    }

    override fun onPeerAudioUnmuted(webSocketPeerMuteModel: WebSocketPeerMuteModel) {
        val peer = joinedParticipants.find { it.id == webSocketPeerMuteModel.peerId }
        peer?.audioEnabled = true
        peer?.let {
            controllerContainer.eventController.triggerEvent(DyteEventType.OnPeerAudioUpdate(it))
        }
    }

    override fun onPeerVideoUnMuted(webSocketProducerConnectModel: WebSocketProducerConnectModel) {
    }

    override fun onPeerVideoMuted(webSocketProducerClosedModel: WebSocketProducerClosedModel) {
    }

    override fun onWaitlistPeerAdded(webSocketWaitlistPeerAdded: WebSocketWaitlistPeerAdded) {
    }

    override fun onWaitlistPeerAccepted(webSocketWaitlistPeerAccepted: WebSocketWaitlistPeerAccepted) {
    }

    override fun onWaitlistPeerRejected(webSocketWaitlistPeerRejected: WebSocketWaitlistPeerRejected) {
    }

    override fun onWaitlistPeerClosed(webSocketWaitlistPeerClosed: WebSocketWaitlistPeerClosed) {
    }

    override fun onParticipantVideoMuted(webSocketConsumerClosedModel: WebSocketConsumerClosedModel) {
        // With a null consumer id, nothing happens, and that includes the consumer close below.
        webSocketConsumerClosedModel.id?.let {
            // The app data tied to the consumer gives the owning peerId and whether the stream is
            // a screen share.
            val appData =
                controllerContainer.platformUtilsProvider.mediaSoupUtils.getAppDataFromConsumerId(it)
            val peerId = appData?.peerId
            if (peerId != null) {
                val participant = joinedParticipants.find { it.id == peerId }
                if (participant != null) {
                    // A null appData or screenShare fails this equality test, so only a consumer
                    // known not to be a screen share turns the peer's video off.
                    if (appData?.screenShare == false) {
                        participant.videoEnabled = false
                        controllerContainer.eventController.triggerEvent(
                            DyteEventType.OnPeerVideoUpdate(
                                participant
                            )
                        )
                    }
                }

            }

            // The consumer is closed whether or not a participant was matched.
            controllerContainer.platformUtilsProvider.mediaSoupUtils.handleCloseConsumer(
                webSocketConsumerClosedModel
            )
        }
    }

    override fun onParticipantVideoUnmuted(webSocketConsumerResumedModel: WebSocketConsumerResumedModel) {
        webSocketConsumerResumedModel.id?.let {
            val appData =
                controllerContainer.platformUtilsProvider.mediaSoupUtils.getAppDataFromConsumerId(it)
            val peerId = appData?.peerId
            if (peerId != null) {
                // screenShare is not checked here, so any resumed consumer of a joined peer sets
                // videoEnabled to true.
                val participant = joinedParticipants.find { it.id == peerId }
                if (participant != null) {
                    participant.videoEnabled = true
                    controllerContainer.eventController.triggerEvent(
                        DyteEventType.OnPeerVideoUpdate(
                            participant
                        )
                    )
                }
            }

            // The consumer is resumed even when no joined participant matched.
            controllerContainer.platformUtilsProvider.mediaSoupUtils.resumeConsumer(it)
        }
    }

    override fun onParticipantStreamConnected(participant: DyteMeetingParticipant) {
        controllerContainer.eventController.triggerEvent(DyteEventType.OnPeerUpdated(participant))
    }

    /**
     * Arguments are positional. A missing clientSpecificId gets a fresh UUID, audioEnabled is the
     * inverse of audioMuted, and a null audioMuted gives false. Video always starts disabled.
     */
    private fun getDyteParticipant(
        webSocketMeetingPeerUser: WebSocketMeetingPeerUser,
    ): DyteMeetingParticipant {
        return DyteParticipant(
            requireNotNull(webSocketMeetingPeerUser.id),
            requireNotNull(webSocketMeetingPeerUser.userId),
            requireNotNull(webSocketMeetingPeerUser.displayName),
            webSocketMeetingPeerUser.picture,
            webSocketMeetingPeerUser.isHost ?: false,
            webSocketMeetingPeerUser.clientSpecificId
                ?: controllerContainer.platformUtilsProvider.platformUtils.getUuid(),
            ParticipantFlags(
                webSocketMeetingPeerUser.flags?.recordere ?: false,
                webSocketMeetingPeerUser.flags?.hiddenParticipant ?: false,
            ),
            webSocketMeetingPeerUser.audioMuted?.not() ?: false,
            false,
            controllerContainer
        )
    }

    /**
     * Every peer in the room state joins as in onPeerJoined: hidden peers are kept out of
     * joinedParticipants and raise no OnPeerJoin event.
     */
    override fun handleRoomState(webSocketRoomStateModel: WebSocketRoomStateModel) {
        // A null roomState or peers list does nothing. Otherwise peers are joined in the order the
        // payload lists them.
        webSocketRoomStateModel.roomState?.let {
            it.peers?.forEach { webSocketMeetingPeerUser ->
                onPeerJoined(webSocketMeetingPeerUser)
            }
        }
    }

    override fun onSelectedPeers(webSocketSelectedPeersModel: WebSocketSelectedPeersModel) {
        // A selection always starts again at page 0, with self placed first and then each listed
        // peer found in joinedParticipants. Ids for hidden or unknown peers are dropped.
        pageNumber = 0
        activeParticipants.clear()
        activeParticipants.add(controllerContainer.selfController.self)
        webSocketSelectedPeersModel.peerIds?.forEach {
            val peer = joinedParticipants.find { participant -> participant.id == it }
            peer?.let(activeParticipants::add)
        }

        // This event fires even when peerIds is null, and then the page holds only self.
        controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingPageUpdate)
    }

    override fun onNextPageLoaded(webSocketGetPageModel: WebSocketGetPageModel) {
        // A reply without peerIds leaves pageNumber, the page and listeners unchanged.
        webSocketGetPageModel.peerIds?.let {
            // Set the new page number
            pageNumber += 1

            // Clear all the active participants because they will not be reused for the new page
            activeParticipants.clear()

            // Get the new active participants
            it.forEach {
                // Unlike onSelectedPeers, self is not re-added here, so this page holds only
                // listed ids that are in joinedParticipants, in reply order.
                val peer = joinedParticipants.find { participant -> participant.id == it }
                peer?.let(activeParticipants::add)
            }

            controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingPageUpdate)
        }
    }

    override fun onPrevPageLoaded(webSocketGetPageModel: WebSocketGetPageModel) {
        webSocketGetPageModel.peerIds?.let {
            // Set the new page number
            pageNumber -= 1

            // Clear all the active participants because they will not be reused for the new page
            activeParticipants.clear()

            // Get the new active participants
            it.forEach {
                // This page is rebuilt the same way as in onNextPageLoaded, so self is not added
                // back.
                val peer = joinedParticipants.find { participant -> participant.id == it }
                peer?.let(activeParticipants::add)
            }

            controllerContainer.eventController.triggerEvent(DyteEventType.OnMeetingPageUpdate)
        }
    }

    override fun shouldShowPaginator(): Boolean {
        // The test is strictly greater. With 6 per page, 6 joined (self included) shows no
        // paginator, and 7 joined shows it.
        return joinedParticipants.size > maxVideoCountPerPage
    }

    override fun onPeerScreenShareStarted(participant: DyteMeetingParticipant) {
        controllerContainer.eventController.triggerEvent(
            DyteEventType.OnPeerScreenShareUpdate(
                participant
            )
        )
    }

    override fun onPeerScreenShareEnded(participant: DyteMeetingParticipant) {
        controllerContainer.eventController.triggerEvent(
            DyteEventType.OnPeerScreenShareUpdate(
                participant
            )
        )
    }

    /**
     * This blocks the calling thread until the GET_PAGE reply arrives and is applied. A page is
     * requested only if some joined participant falls on it. For example, with 6 per page and 13
     * joined, pages 1 and 2 pass (6 and 12 are below 13), but page 3 does not (18 is not); with
     * 12 joined, page 2 would start past the last participant and is not requested.
     */
    override fun nextPage() {
        runBlocking(Dispatchers.Default) {
            val nextPageNumber = pageNumber + 1
            if (nextPageNumber * maxVideoCountPerPage < meetingRoomParticipants.joined.size) {
                val data = HashMap<String, JsonElement>()
                data["pageNum"] = JsonPrimitive(nextPageNumber)
                // The reply is awaited inside runBlocking, so the caller's thread stays blocked
                // until the socket answers.
                val response = controllerContainer.socketController.sendMessageSync(
                    outboundMeetingEventType = OutboundMeetingEventType.GET_PAGE,
                    payload = JsonObject(data),
                )

                // The cast throws ClassCastException if the parsed payload is not a page model.
                val model = controllerContainer.socketMessageResponseParser
                    .parseResponse(response = response)
                    .payload as WebSocketGetPageModel

                // pageNumber is raised by one inside the handler, not set to nextPageNumber, and
                // only if the reply carries peerIds.
                onNextPageLoaded(model)
            }
        }
    }

    override fun previousPage() {
        // This blocks the calling thread in the same way nextPage does, until the reply is
        // received.
        runBlocking(Dispatchers.Default) {
            val data = HashMap<String, JsonElement>()
            // From page 0 this gives -1.
            val prevPageNumber = pageNumber - 1
            data["pageNum"] = JsonPrimitive(prevPageNumber)
            val response = controllerContainer.socketController.sendMessageSync(
                outboundMeetingEventType = OutboundMeetingEventType.GET_PAGE,
                payload = JsonObject(data),
            )

            // The request above is sent before this test. At page 0 the reply is therefore not
            // parsed, and pageNumber and the page stay unchanged.
            if (prevPageNumber >= 0) {
                val model = controllerContainer.socketMessageResponseParser
                    .parseResponse(response = response)
                    .payload as WebSocketGetPageModel

                // The handler lowers pageNumber by one only if the reply carries peerIds, so a
                // reply without them leaves the page where it was.
                onPrevPageLoaded(model)
            }
        }
    }
}
