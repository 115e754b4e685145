package unnamed

import android.content.Context
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer
import com.google.gson.JsonObject
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/**
 * The WebRTC side of a doorbell call (DoorbellCall.create builds it): the first commit's stream
 * session (VideoStreamSession: offer/answer, ICE candidates, timeouts and reconnects over the peer
 * connection) with the doorbell's signaling, DoorbellCallSignaler over its data channel. start()
 * opens the signaling stream; once it runs, the session creates the peer connection, and each new
 * peer connection (the first and one per reconnect) makes an offer, which wakes the doorbell. The
 * doorbell's SDP message sets the remote description and the stream id of the session.
 */
internal class WebRtcCallController(
    callback: CallController.Callback,
    doorbell: Doorbell,
    iceServers: List<PeerConnection.IceServer>,
    webRtcClient: WebRtcClient,
) : VideoStreamSession(callback, doorbell, webRtcClient), CallController {

    private var startMillis = 0L

    init {
        peerClient.setIceServers(iceServers)
    }

    override fun attach(context: Context) = initialize(context)

    override fun start() {
        startMillis = System.currentTimeMillis()
        val signaling = DoorbellCallSignaler(this, doorbell)
        attachSignalingClient(signaling)
        markInitialized()
        signaling.start()
    }

    override fun onReady() {
        super.onReady()
        if (initialized.get()) peerClient.createOffer()
    }

    override fun onSdpMessage(json: JsonObject, type: SessionDescription.Type) {
        remoteSdpReceived.set(true)
        cancelRemoteSdpTimeout()
        if (json.has("session_id")) streamId.set(json.get("session_id").asLong)
        val sdp = json.getAsJsonObject("jsep").get(SDP_KEY).asString
        peerClient.setRemoteDescription(SessionDescription(type, sdp), null)
    }

    override fun getElapsedTime(): Long = if (startMillis == 0L) 0L else System.currentTimeMillis() - startMillis

    override fun getAttemptCount(): Int = getConnectAttempts()

    override fun setMicrophoneMuted(muted: Boolean) = peerClient.setLocalAudioEnabled(!muted)

    override fun setRemoteRenderer(renderer: TextureViewRenderer) = attachRemoteRenderer(renderer)

    /** The stats period in seconds (the stream screen's debug stats). */
    override fun setBitrate(bitrate: Long) = setStatsPeriod(bitrate)

    /** A reconnect reason from the screen ("remote drop"). */
    override fun sendData(data: String) = requestReconnect(data)

    override fun shutdown() = release()

    override fun close() {
        onSignalingClosed()
        release()
        startMillis = 0L
    }

    private companion object {
        /** The key DoorbellCallSignaler writes the SDP text under in "jsep" (hidden in the sources; kept as they give it). */
        const val SDP_KEY = ""
    }
}
