/*
 * Declares what a participant controller must offer: a snapshot of the room's participants, paging
 * state and one callback for each inbound socket event about peers, media, selected peers, page
 * loads and the waitlist. Most callbacks take the decoded socket payload model for their event.
 * The screen-share and stream callbacks instead take a DyteMeetingParticipant that has already
 * been built. Paging has two parts: the commands nextPage and previousPage, and the callbacks
 * onNextPageLoaded and onPrevPageLoaded, which receive WebSocketGetPageModel data.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.models.DyteRoomParticipants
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

internal interface IParticipantController {

    fun getMeetingRoomParticipants() : DyteRoomParticipants

    val pageNumber : Int

    /**
     * Only two modes exist, GRID and PAGINATED.
     */
    val gridMode : PageViewMode

    fun handleRoomState(webSocketRoomStateModel: WebSocketRoomStateModel)

    fun onSelfJoined()

    fun onPeerJoined(meetingPeerUser: WebSocketMeetingPeerUser)

    fun onPeerLeft(webSocketPeerLeftModel: WebSocketPeerLeftModel)

    fun onPeerAudioMuted(webSocketPeerMuteModel: WebSocketPeerMuteModel)

    fun onPeerAudioUnmuted(webSocketPeerMuteModel: WebSocketPeerMuteModel)

    fun onPeerScreenShareStarted(participant: DyteMeetingParticipant)

    fun onPeerScreenShareEnded(participant: DyteMeetingParticipant)

    fun onParticipantStreamConnected(participant: DyteMeetingParticipant)

    /**
     * Video producer connect and close payloads map to peer video unmute and mute here; consumer
     * closed and resumed payloads map to participant video mute and unmute below.
     */
    fun onPeerVideoUnMuted(webSocketProducerConnectModel: WebSocketProducerConnectModel)

    fun onPeerVideoMuted(webSocketProducerClosedModel: WebSocketProducerClosedModel)

    fun onParticipantVideoMuted(webSocketConsumerClosedModel: WebSocketConsumerClosedModel)

    fun onParticipantVideoUnmuted(webSocketConsumerResumedModel: WebSocketConsumerResumedModel)

    fun onSelectedPeers(webSocketSelectedPeersModel: WebSocketSelectedPeersModel)

    fun onNextPageLoaded(webSocketGetPageModel: WebSocketGetPageModel)

    fun onPrevPageLoaded(webSocketGetPageModel: WebSocketGetPageModel)

    /**
     * There is one waitlist callback for each waitlist payload type: added, accepted, rejected and
     * closed.
     */
    fun onWaitlistPeerAdded(webSocketWaitlistPeerAdded: WebSocketWaitlistPeerAdded)

    fun onWaitlistPeerAccepted(webSocketWaitlistPeerAccepted: WebSocketWaitlistPeerAccepted)

    fun onWaitlistPeerRejected(webSocketWaitlistPeerRejected: WebSocketWaitlistPeerRejected)

    fun onWaitlistPeerClosed(webSocketWaitlistPeerClosed: WebSocketWaitlistPeerClosed)

    fun muteAll()

    fun shouldShowPaginator() : Boolean

    /**
     * The paginator check and the page commands below work together with this per-page limit.
     */
    val maxVideoCountPerPage : Int

    fun nextPage()

    fun previousPage()
}
