/*
 * Carries a WebRTC transport's id, ICE parameters and candidates, DTLS parameters and producing
 * flag as a kotlinx-serializable payload.
 */
package com.evbenor.core.socket.events.payloadmodel.outbound

import com.evbenor.core.socket.events.payloadmodel.BasePayloadModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every property defaults to null, so absent JSON keys decode as null.
 */
@Serializable
internal data class WebRtcCreateTransportModel(
    @JsonNames("id") var id: String? = null,
    @JsonNames("iceParameters") var iceParameters: IceParameters? = null,
    @JsonNames("iceCandidates") var iceCandidates: List<IceCandidate>? = null,
    @JsonNames("dtlsParameters") var dtlsParameters: DtlsParameters? = null,
    @JsonNames("producing") var producing: Boolean? = null
) : BasePayloadModel()
