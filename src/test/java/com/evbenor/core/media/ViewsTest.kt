/*
 * Robolectric tests of SelfView and VideoView without a meeting. They cover taps on the self
 * tile's mic and camera icons, name and initials display, and a remote tile for a participant with
 * audio and video off.
 */
package com.evbenor.core.media

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evbenor.core.DyteAndroidClientBuilder
import com.evbenor.core.R
import com.evbenor.core.controllers.Controller
import com.evbenor.core.models.DyteParticipant
import com.evbenor.core.models.ParticipantFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.EglBase
import org.webrtc.VideoTrack

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Robolectric records the resource id each drawable was loaded from, so icons are compared by
     * id.
     */
    private fun View.icon(id: Int) = shadowOf(requireViewById<ImageView>(id).drawable).createdFromResId

    private fun View.text(id: Int) = requireViewById<TextView>(id)

    @Test
    fun selfViewTapsFlipTheStateAndTheIcons() {
        val view = SelfView(activity)
        val toggles = mutableListOf<String>()
        view.setListener({ toggles += "audio=$it" }, { toggles += "video=$it" })

        // Each icon starts in the on state; one tap flips it off and reports the new state to the
        // listener.
        view.requireViewById<ImageView>(R.id.ivMic).performClick()
        view.requireViewById<ImageView>(R.id.ivVideo).performClick()
        assertEquals(listOf("audio=false", "video=false"), toggles)
        assertEquals(R.drawable.ic_baseline_mic_off_24, view.icon(R.id.ivMic))
        assertEquals(R.drawable.ic_baseline_videocam_off_24, view.icon(R.id.ivVideo))
        assertEquals(View.VISIBLE, view.text(R.id.tvSelfInitials).visibility)
        assertEquals(View.GONE, view.requireViewById<View>(R.id.video_renderer).visibility)
        // A track rendered while the camera is toggled off stays off.
        val track = VideoTrack("cam")
        view.render(track, EglBase.create().eglBaseContext)
        // Rendering while video is toggled off disables the track and keeps the renderer hidden.
        assertFalse(track.enabled())
        assertEquals(View.GONE, view.requireViewById<View>(R.id.video_renderer).visibility)

        view.requireViewById<ImageView>(R.id.ivMic).performClick()
        assertEquals("audio=true", toggles.last())
        assertEquals(R.drawable.ic_baseline_mic_24, view.icon(R.id.ivMic))
    }

    @Test
    fun selfViewNameShowsOnlyWhenGiven() {
        val view = SelfView(activity)
        view.refreshName("Ann Lee")
        assertEquals("AL", view.text(R.id.tvSelfInitials).text.toString())
        assertEquals("Ann Lee", view.text(R.id.tvName).text.toString())
        assertEquals(View.VISIBLE, view.text(R.id.tvName).visibility)

        // An empty name falls back to the NN initials, as a blank one does in Utils, and hides the
        // name label.
        view.refreshName("")
        assertEquals("NN", view.text(R.id.tvSelfInitials).text.toString())
        assertEquals(View.GONE, view.text(R.id.tvName).visibility)
    }

    @Test
    fun videoViewOfAParticipantWithVideoOffShowsInitialsAndMicState() {
        val client = DyteAndroidClientBuilder.build(activity)
        val view = VideoView(activity)
        val muted = DyteParticipant("p2", "u2", "Bo Chen", null, false, "c2", ParticipantFlags(false, false), false, false, Controller())
        view.render(muted, client, false, false)
        // INVISIBLE rather than GONE keeps the video container's space in the layout.
        assertEquals(View.INVISIBLE, view.requireViewById<View>(R.id.cvVideoContainer).visibility)
        assertEquals(View.VISIBLE, view.text(R.id.tvSelfInitials).visibility)
        assertEquals("BC", view.text(R.id.tvSelfInitials).text.toString())
        assertEquals("Bo Chen", view.text(R.id.tvName).text.toString())
        assertEquals(R.drawable.ic_baseline_mic_off_24, view.icon(R.id.ivMic))
        assertEquals(R.drawable.ic_baseline_videocam_off_24, view.icon(R.id.ivVideo))

        // The view reads the participant's fields on each render, so changing audioEnabled only
        // shows after rendering again.
        muted.audioEnabled = true
        view.render(muted, client, false, false)
        assertEquals(R.drawable.ic_baseline_mic_24, view.icon(R.id.ivMic))
    }
}
