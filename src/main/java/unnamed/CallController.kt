package unnamed

import android.content.Context
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer
import com.google.gson.JsonObject
import org.webrtc.RTCStatsReport

/**
 * The WebRTC side of a doorbell call (DoorbellCall drives it; DoorbellCall.create builds a
 * WebRtcCallController): the members DoorbellCall calls, and the events it reports back through
 * [Callback].
 */
interface CallController {
    fun attach(context: Context)
    fun start()

    /** Milliseconds since the call started. */
    fun getElapsedTime(): Long

    /** How many connection attempts the call took. */
    fun getAttemptCount(): Int

    fun setMicrophoneMuted(muted: Boolean)
    fun setAudioEnabled(enabled: Boolean)
    fun setVideoEnabled(enabled: Boolean)
    fun setRemoteRenderer(renderer: TextureViewRenderer)
    fun setBitrate(bitrate: Long)
    fun sendData(data: String)
    fun shutdown()
    fun close()

    /** The call's events, as DoorbellCall receives them. */
    interface Callback {
        fun onError(error: String)
        fun onText(text: String)
        fun onStreamState(streamToken: String, ready: Boolean)
        fun onSnapshotData(json: JsonObject)
        fun onConnected()
        fun onStats(report: RTCStatsReport)
        fun onHangUpRequested()
        fun onDisconnected()
    }
}
