/*
 * Shows one participant's camera video or screen share in a card, with mic and camera status
 * icons, initials and a name label. render picks the source. A screen-share flag takes the shared
 * track. Otherwise the participant's video track is used when video is enabled and that value is a
 * VideoTrack. In any other case the card is hidden. The renderer is initialised with the EGL
 * context from client.self at most once per attachment, tracked by isEglContextAttached. After
 * that, refresh updates the icons and labels from the participant. release frees the renderer and
 * clears the flag.
 */
package com.evbenor.core.media

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.evbenor.core.DyteMobileClient
import com.evbenor.core.R
import com.evbenor.core.Utils
import com.evbenor.core.models.DyteMeetingParticipant
import com.evbenor.core.models.DyteSelfParticipant
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class VideoView : FrameLayout, VideoRenderer {

    private lateinit var videoRenderer: SurfaceViewRenderer
    private lateinit var ivMic: ImageView
    private lateinit var ivCamera: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvInitials: TextView
    private lateinit var cvVideoContainer: CardView

    /**
     * Guards videoRenderer.init so that repeated render calls set up the renderer only once.
     * release clears it.
     */
    private var isEglContextAttached = false

    constructor(context: Context) : super(context) { init(context) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context) }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) { init(context) }

    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_video, this, false)
        addView(view)

        videoRenderer = view.requireViewById(R.id.video_renderer)
        ivMic = view.requireViewById(R.id.ivMic)
        ivCamera = view.requireViewById(R.id.ivVideo)
        tvName = view.requireViewById(R.id.tvName)
        tvInitials = view.requireViewById(R.id.tvSelfInitials)
        cvVideoContainer = view.requireViewById(R.id.cvVideoContainer)
    }

    override fun render(
        dyteParticipant: DyteMeetingParticipant,
        client: DyteMobileClient,
        onTop: Boolean,
        isScreenSharePeer: Boolean
    ) {
        // Screen share takes priority over camera video. The shared track is cast to VideoTrack
        // without a check, so any other value throws ClassCastException here.
        if (isScreenSharePeer) {
            cvVideoContainer.visibility = VISIBLE
            val screenTrack = dyteParticipant.screenShareTrack as VideoTrack
            if (!isEglContextAttached) {
                videoRenderer.init(client.self.getEglContext() as EglBase.Context, null)
                isEglContextAttached = true
            }
            screenTrack.addSink(videoRenderer)
        }
        else if (dyteParticipant.videoEnabled) {
            val videoTrack = dyteParticipant.videoTrack
            // The type check also catches a null track, because null is not a VideoTrack, so the
            // card goes INVISIBLE.
            if (videoTrack is VideoTrack) {
                if (!isEglContextAttached) {
                    videoRenderer.init(client.self.getEglContext() as EglBase.Context, null)
                    isEglContextAttached = true
                }

                cvVideoContainer.visibility = VISIBLE
                // The self participant's tile, or one flagged onTop, is set as a media overlay so
                // its surface is drawn above other video surfaces in the window.
                if (onTop || dyteParticipant is DyteSelfParticipant) {
                    videoRenderer.setZOrderMediaOverlay(true)
                } else {
                    videoRenderer.setZOrderMediaOverlay(false)
                }
                videoTrack.addSink(videoRenderer)
            } else {
                // INVISIBLE hides the card but keeps its space in the layout, unlike GONE.
                cvVideoContainer.visibility = INVISIBLE
            }
        } else {
            cvVideoContainer.visibility = INVISIBLE
        }

        refresh(dyteParticipant, isScreenSharePeer)
    }

    /**
     * The icons follow the participant's flags, except that a screen-share tile always shows the
     * camera-on icon and hides the initials, even when the camera is off.
     */
    private fun refresh(participant: DyteMeetingParticipant, isScreenSharePeer: Boolean) {
        if (participant.audioEnabled) {
            ivMic.setImageResource(R.drawable.ic_baseline_mic_24)
        } else {
            ivMic.setImageResource(R.drawable.ic_baseline_mic_off_24)
        }

        if (participant.videoEnabled || isScreenSharePeer) {
            ivCamera.setImageResource(R.drawable.ic_baseline_videocam_24)
            tvInitials.visibility = GONE
        } else {
            tvInitials.visibility = VISIBLE
            ivCamera.setImageResource(R.drawable.ic_baseline_videocam_off_24)
        }

        if (isScreenSharePeer) {
            // A participant named "Host" gives the label "Host's Screen". The mic and camera icons
            // are hidden on this tile.
            tvName.text = participant.name + "'s Screen"
            ivMic.visibility = GONE
            ivCamera.visibility = GONE
        } else {
            tvName.text = participant.name
        }
        // Initials come from the plain name in both modes, without the screen suffix.
        tvInitials.text = Utils.getInitialsFromName(participant.name)
    }

    /**
     * Releases the renderer and clears the flag, so a later render call initialises the same
     * renderer again.
     */
    fun release() {
        videoRenderer.release()
        if (isEglContextAttached) {
            isEglContextAttached = false
        }
    }
}
