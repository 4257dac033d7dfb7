package com.evbenor.core.media

import com.evbenor.core.DyteMobileClient
import com.evbenor.core.models.DyteMeetingParticipant

/**
 * A view that shows one participant's video, or their screen share.
 */
interface VideoRenderer {
    fun render(
        dyteParticipant: DyteMeetingParticipant,
        client: DyteMobileClient,
        onTop: Boolean,
        isScreenSharePeer: Boolean
    )
}
