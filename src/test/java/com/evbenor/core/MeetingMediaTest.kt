/*
 * Robolectric tests of the media side of joined clients: camera and mic publishing and receiving,
 * muting, screen share, camera events and rebuilds, audio output routing, and rendering into
 * SelfView and VideoView. Clients come from the inherited harness, and each one's send side is
 * reached through its controller's mediasoup helper. What a client does to its own tracks is
 * asserted straight after the call. What another client sees arrives over the socket later and is
 * polled with waitFor.
 */
package com.evbenor.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evbenor.core.media.SelfView
import com.evbenor.core.media.VideoView
import com.evbenor.core.models.AudioDeviceType
import com.evbenor.core.socket.events.OutboundMeetingEventType
import com.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerConnectModel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.webrtc.AudioTrack
import org.webrtc.CameraCapturer
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

@RunWith(RobolectricTestRunner::class)
class MeetingMediaTest : MeetingHarness() {

    /**
     * Runs before each test, so every client here completes init before it joins.
     */
    @Before
    fun permissions() = grantPermissions()

    /**
     * The getters of this helper throw while the matching producer or track does not exist yet.
     * The tests probe this with runCatching.
     */
    private fun TestClient.media() = controller.platformUtilsProvider.mediaSoupUtils

    /**
     * Looks up a participant in this client's joined list by display name; first throws if that
     * name has not arrived.
     */
    private fun TestClient.peer(name: String) = client.participants.joined.first { it.name == name }

    @Test
    fun joiningPublishesCameraAndMicUnlessVideoIsOff() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        // Waits until Hana holds typed audio and video tracks for Ann, with her video marked on,
        // and has recorded an update for her.
        waitFor("hana gets ann's tracks") {
            hana.peer("Ann Lee").run { audioTrack is AudioTrack && videoTrack is VideoTrack && videoEnabled } &&
                "updated:Ann Lee" in hana.events
        }
        assertTrue(ann.media().getVideoProducerId().isNotEmpty())
        waitFor("ann gets hana's video") { ann.peer("Hana Host").videoTrack is VideoTrack }

        // With video off at join, Bo publishes audio only. Hana gets no video track for him, and
        // Bo's own video producer id cannot be read.
        val bo = joinedClient("token-bo", "Bo Chen", enableVideo = false)
        waitFor("hana gets bo's audio") { hana.peer("Bo Chen").audioTrack is AudioTrack }
        assertNull(hana.peer("Bo Chen").videoTrack)
        assertFalse(hana.peer("Bo Chen").videoEnabled)
        assertTrue(bo.controller.runCatching { platformUtilsProvider.mediaSoupUtils.getVideoProducerId() }.isFailure)
    }

    @Test
    fun selfAudioMutesTheTrackAndTellsEveryone() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        waitFor("ann's mic is up") { ann.media().runCatching { getSelfTrack() }.isSuccess }
        // The self track pair holds the audio track first and the video track second.
        val mic = ann.media().getSelfTrack().first as AudioTrack

        ann.client.self.disableAudio()
        // The local track is disabled at once, before the mute reaches anyone else. The self and
        // peer events arrive later and are polled.
        assertFalse(mic.enabled())
        waitFor("muted everywhere") { "selfAudio:false" in ann.events && "audio:Ann Lee:false" in hana.events }
        assertFalse(ann.client.self.audioEnabled)

        ann.client.self.enableAudio()
        assertTrue(mic.enabled())
        waitFor("unmuted everywhere") { "selfAudio:true" in ann.events && "audio:Ann Lee:true" in hana.events }
        assertTrue(hana.peer("Ann Lee").audioEnabled)
    }

    @Test
    fun selfVideoClosesItsProducerAndProducesAgain() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        waitFor("hana sees ann's video") { hana.peer("Ann Lee").videoTrack is VideoTrack }
        val firstProducer = ann.media().getVideoProducerId()

        ann.client.self.disableVideo()
        waitFor("video off everywhere") { "selfVideo:false" in ann.events && "video:Ann Lee:false" in hana.events }
        assertFalse(hana.peer("Ann Lee").videoEnabled)

        // Clearing Hana's events makes sure the updated event polled below comes from the
        // re-enable, not from Ann's first join.
        hana.events.clear()
        ann.client.self.enableVideo()
        // A different producer id exists as soon as enableVideo returns, so the video is produced
        // anew rather than resumed.
        assertNotEquals(firstProducer, ann.media().getVideoProducerId())
        waitFor("video back everywhere") {
            "selfVideo:true" in ann.events && hana.peer("Ann Lee").videoEnabled && "updated:Ann Lee" in hana.events
        }
    }

    @Test
    fun screenShareStartsAndEnds() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        waitFor("ann's camera is up") { ann.media().runCatching { produceData }.isSuccess }
        // Ann's client acts as a screen-sharing peer: it produces a video with screen-share app data.
        val produce = ann.media().produceData
        // Ann sends a second video PRODUCE herself, reusing her camera's transport and RTP
        // parameters, with appData marking it as a screen share. Hana is then expected to report a
        // share started.
        val reply = ann.controller.socketController.sendMessageSync(
            OutboundMeetingEventType.PRODUCE,
            buildJsonObject {
                put("transportId", produce.transportId)
                put("kind", "video")
                // rtpParameters is held as a JSON string. Parsing it back makes it nest as an
                // object instead of a quoted string.
                put("rtpParameters", Json.parseToJsonElement(produce.rtpParameters!!))
                put("appData", buildJsonObject { put("peerId", ann.client.self.id); put("screenShare", true) })
            }
        )
        // The reply decodes to a producer model whose id is the share's producer. That id is used
        // below to end the share.
        val screenShareId = (ann.controller.socketMessageResponseParser.parseResponse(reply).payload
                as WebSocketProducerConnectModel).id!!
        waitFor("hana sees the share") { "screenShareStarted:Ann Lee" in hana.events }
        assertTrue(hana.peer("Ann Lee").screenShareTrack is VideoTrack)

        val view = VideoView(Robolectric.buildActivity(Activity::class.java).setup().get())
        // With the last argument true, the tile is labelled as the participant's screen and hides
        // the mic icon. Its renderer becomes a sink of the share track, not of the camera track.
        view.render(hana.peer("Ann Lee"), hana.client, false, true)
        assertEquals("Ann Lee's Screen", view.requireViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.GONE, view.requireViewById<ImageView>(R.id.ivMic).visibility)
        assertTrue(view.requireViewById<SurfaceViewRenderer>(R.id.video_renderer) in (hana.peer("Ann Lee").screenShareTrack as VideoTrack).sinks)

        // Muting the share's producer id ends only the share: Hana drops the share track but keeps
        // Ann's camera video on.
        ann.controller.socketController.sendMessageSync(
            OutboundMeetingEventType.MUTE_VIDEO, buildJsonObject { put("producerId", screenShareId) }
        )
        waitFor("hana sees it end") { "screenShareEnded:Ann Lee" in hana.events }
        assertNull(hana.peer("Ann Lee").screenShareTrack)
        assertTrue(hana.peer("Ann Lee").videoEnabled)
    }

    @Test
    fun cameraReportsItsEventsSwitchesAndIsRebuiltAfterAnError() {
        val ann = joinedClient("token-ann", "Ann Lee")
        waitFor("capture started") {
            "cameraOpening" in ann.events && "firstFrame" in ann.events && ann.media().runCatching { getSelfTrack() }.isSuccess
        }
        val camera = CameraCapturer.current!!
        assertEquals("front camera", camera.deviceName)
        // switchCamera changes the capturer's device name at once, from front to back.
        ann.client.self.switchCamera()
        assertEquals("back camera", camera.deviceName)

        val track = ann.media().getSelfTrack().second as VideoTrack
        // A reported error reaches the camera listener as cameraError with its message. The next
        // enableVideo then replaces the capturer and track and disposes the old track.
        camera.reportError("camera in use")
        assertTrue("cameraError:camera in use" in ann.events)
        ann.client.self.enableVideo()
        assertNotSame(camera, CameraCapturer.current)
        assertNotSame(track, ann.client.self.videoTrack)
        assertTrue(track.disposed)
        val rebuilt = ann.client.self.videoTrack as VideoTrack
        assertTrue(rebuilt.enabled())
        // A later unmute keeps the rebuilt track.
        ann.client.self.enableVideo()
        assertSame(rebuilt, ann.client.self.videoTrack)

        // With no camera listener left, a disconnect still tears the stream down for a rebuild.
        ann.client.removeCameraEventsListener(ann.recorder)
        val second = CameraCapturer.current!!
        second.reportDisconnected()
        ann.client.self.enableVideo()
        assertNotSame(second, CameraCapturer.current)
        assertTrue(rebuilt.disposed)
    }

    @Test
    fun audioDevicesAreListedAndRouted() {
        val audioManager = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Five output devices are faked before Ann joins, so the device list and the first route
        // are built from them.
        shadowOf(audioManager).setOutputDevices(
            listOf(
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            ).map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() }
        )
        val ann = joinedClient("token-ann", "Ann Lee")
        // Plugged headphones take the call audio from the start.
        assertFalse(audioManager.isSpeakerphoneOn)
        val devices = ann.client.self.audioDevices
        // Five devices give four types: HDMI has no entry, A2DP shows as BLUETOOTH and wired
        // headphones show as WIRED.
        assertEquals(
            listOf(AudioDeviceType.SPEAKER, AudioDeviceType.EAR_PIECE, AudioDeviceType.BLUETOOTH, AudioDeviceType.WIRED),
            devices.map { it.type }
        )
        assertEquals(listOf("Speaker", "Earpiece"), devices.take(2).map { it.name })

        // Each setDevice switches the route at once. The earpiece keeps the speaker off in
        // communication mode, Bluetooth turns SCO on, and the speaker turns SCO off again.
        ann.client.self.setDevice(devices[1])
        assertFalse(audioManager.isSpeakerphoneOn)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.mode)
        ann.client.self.setDevice(devices[2])
        assertTrue(audioManager.isBluetoothScoOn)
        ann.client.self.setDevice(devices[0])
        assertTrue(audioManager.isSpeakerphoneOn)
        assertFalse(audioManager.isBluetoothScoOn)
        ann.client.self.setDevice(devices[3])
        assertFalse(audioManager.isSpeakerphoneOn)

        // Unplugging a wired headset moves the call to the speaker, plugging it in moves it back.
        for ((state, speaker) in listOf(0 to true, 1 to false)) {
            RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state))
            // Idling the main looper lets the receiver handle the broadcast before the check.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(speaker, audioManager.isSpeakerphoneOn)
        }
    }

    @Test
    fun previewTrackAndRemoteVideoRenderInTheViews() {
        val hana = joinedClient("token-hana", "Hana Host")
        val ann = joinedClient("token-ann", "Ann Lee")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val preview = ann.client.self.getSelfPreviewTrack() as VideoTrack
        val egl = ann.client.self.getEglContext() as EglBase.Context
        val selfView = SelfView(activity)
        // Rendering the preview enables the track, adds the renderer as a sink and gives the
        // renderer the same EGL context the client returned.
        selfView.render(preview, egl)
        val selfRenderer = selfView.requireViewById<SurfaceViewRenderer>(R.id.video_renderer)
        assertTrue(preview.enabled())
        assertTrue(selfRenderer in preview.sinks)
        assertSame(egl, selfRenderer.sharedContext)

        waitFor("hana gets ann's video") { hana.peer("Ann Lee").run { videoTrack is VideoTrack && videoEnabled } }
        val videoView = VideoView(activity)
        // With both flags false and Ann's video on, the tile shows her video and name and hides
        // the initials.
        videoView.render(hana.peer("Ann Lee"), hana.client, false, false)
        assertEquals(View.VISIBLE, videoView.requireViewById<View>(R.id.cvVideoContainer).visibility)
        assertTrue(videoView.requireViewById<SurfaceViewRenderer>(R.id.video_renderer) in (hana.peer("Ann Lee").videoTrack as VideoTrack).sinks)
        assertEquals(View.GONE, videoView.requireViewById<TextView>(R.id.tvSelfInitials).visibility)
        assertEquals("Ann Lee", videoView.requireViewById<TextView>(R.id.tvName).text.toString())
    }
}
