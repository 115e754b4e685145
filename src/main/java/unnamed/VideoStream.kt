package unnamed

import android.content.Context

/**
 * A doorbell's live video stream as VideoStreamSession runs it (WebRtcCallController is the
 * doorbell call's one): its peer connection, stats, audio, the ids of the stream and how many
 * connection attempts it took, reconnects, and releasing it.
 */
interface VideoStream {
    fun initialize(context: Context)

    /** Signaling is up: from now on local SDP, ICE and reconnects go out. */
    fun markInitialized()

    fun requestReconnect(reason: String)
    fun setStatsPeriod(period: Long)
    fun setAudioEnabled(value: Boolean)
    fun setVideoEnabled(value: Boolean)
    fun getStreamId(): Long
    fun getConnectAttempts(): Int
    fun release()
}
