package unnamed

import com.google.gson.JsonObject
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * The signaling side of a doorbell call (DoorbellCallSignaler exchanges the messages over the
 * doorbell's data channel): waking the doorbell, starting the message stream, and sending the
 * offer/answer and ICE candidates (VideoStreamSession's signaling client); what comes back is
 * reported through [Callbacks].
 */
interface DoorbellSignaling {
    fun wakeUp(restartPingCount: Int)
    fun start()
    fun offer(sdp: SessionDescription, sessionID: Int)
    fun trickleCandidate(iceCandidate: IceCandidate, sessionID: Long, sequence: Int)
    fun endOfCandidates(sessionID: Long, sequence: Int)
    fun answer(sdp: SessionDescription, sessionID: Long, sequence: Int)
    fun trickleCandidates(candidates: Collection<@JvmSuppressWildcards IceCandidate>, sessionID: Long, sequence: Int)
    fun release()

    /**
     * What the signaling reports back (VideoStreamSession handles it): the message stream started,
     * the doorbell's SDP, ICE candidates, messages, errors and events, acknowledged request ids, and
     * the signaling closing.
     */
    interface Callbacks {
        fun onConnectionStarted()
        fun onCustomEvent(customEvent: String)
        fun onMessage(json: JsonObject)
        fun onRemoteError(json: JsonObject)
        fun onSdpMessage(json: JsonObject, type: SessionDescription.Type)
        fun onSignalingError(description: String)
        fun onRequestIdChanged(tid: Int)
        fun onSignalingClosed()
        fun addRemoteCandidate(iceCandidate: IceCandidate)
    }
}
