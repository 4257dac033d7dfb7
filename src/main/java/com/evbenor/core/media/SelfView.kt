/*
 * Shows the local user's own video preview with mic and camera toggles, keeping the on/off state
 * for both inside the view. Tapping the icons flips that state and reports the new value to the
 * callbacks given to setListener. The camera tap also swaps between the live renderer and the
 * initials and enables or disables the attached track. render attaches a track and applies the
 * current camera state to it, so toggles tapped before a track arrives still take effect. release
 * frees the renderer and disposes the track.
 */
package com.evbenor.core.media

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.evbenor.core.R
import com.evbenor.core.Utils
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class SelfView : FrameLayout {

    /**
     * Both flags start on and change only on icon taps; render reads isVideoEnabled so that a
     * track attached later matches the camera state.
     */
    private var isAudioEnabled = true
    private var isVideoEnabled = true
    /**
     * Stays null until render runs, so a camera tap before then changes only the icons and
     * visibility, with no track call.
     */
    private var videoTrack: VideoTrack? = null

    private lateinit var videoRenderer: SurfaceViewRenderer
    private lateinit var ivMic: ImageView
    private lateinit var ivCamera: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvInitials: TextView
    private lateinit var cvVideoContainer: CardView

    constructor(context: Context) : super(context) { init(context) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context) }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) { init(context) }

    private fun init(context: Context) {
        // The layout is inflated with attachToRoot false and then added by hand, so view is the
        // layout's root and the lookups below search inside it; requireViewById throws if an id is
        // missing.
        val view = LayoutInflater.from(context).inflate(R.layout.view_self, this, false)
        addView(view)

        videoRenderer = view.requireViewById(R.id.video_renderer)
        ivMic = view.requireViewById(R.id.ivMic)
        ivCamera = view.requireViewById(R.id.ivVideo)
        tvName = view.requireViewById(R.id.tvName)
        tvInitials = view.requireViewById(R.id.tvSelfInitials)
        cvVideoContainer = view.requireViewById(R.id.cvVideoContainer)
    }

    /**
     * Each tap flips the flag before calling the callback, so the callback gets the new value: a
     * first mic tap reports false and shows the mic-off icon. Calling this again replaces the
     * earlier listeners.
     */
    fun setListener(onAudioToggle: (Boolean) -> Unit, onVideoToggle: (Boolean) -> Unit) {
        ivMic.setOnClickListener {
            isAudioEnabled = !isAudioEnabled
            onAudioToggle(isAudioEnabled)
            if (isAudioEnabled) {
                ivMic.setImageResource(R.drawable.ic_baseline_mic_24)
            } else {
                ivMic.setImageResource(R.drawable.ic_baseline_mic_off_24)
            }
        }

        ivCamera.setOnClickListener {
            isVideoEnabled = !isVideoEnabled
            onVideoToggle(isVideoEnabled)
            if (isVideoEnabled) {
                ivCamera.setImageResource(R.drawable.ic_baseline_videocam_24)
                tvInitials.visibility = GONE
                videoRenderer.visibility = VISIBLE
            } else {
                ivCamera.setImageResource(R.drawable.ic_baseline_videocam_off_24)
                tvInitials.visibility = VISIBLE
                videoRenderer.visibility = GONE
            }
            videoTrack?.setEnabled(isVideoEnabled)
        }
    }

    fun render(videoTrack: VideoTrack, eglContext: EglBase.Context) {
        this.videoTrack = videoTrack
        // The track follows the camera toggle, which may have been tapped off before this call.
        this.videoTrack?.setEnabled(isVideoEnabled)

        // init runs before addSink, so the renderer is set up with the shared EGL context before
        // the track is attached to it.
        videoRenderer.init(eglContext, null)
        this.videoTrack?.addSink(videoRenderer)
        videoRenderer.visibility = if (isVideoEnabled) VISIBLE else GONE

        cvVideoContainer.visibility = VISIBLE

    }

    fun refreshName(name: String) {
        // Initials are set even for an empty name, but the name label is then hidden instead of
        // showing a blank row.
        tvInitials.text = Utils.getInitialsFromName(name)
        if (name.isNotEmpty()) {
            tvName.visibility = VISIBLE
            tvName.text = name
        } else {
            tvName.visibility = GONE
        }

    }

    /**
     * Frees the renderer and disposes the track given to render, so that track must not be used
     * after this.
     */
    fun release() {
        videoRenderer.release()
        videoTrack?.dispose()
    }
}
