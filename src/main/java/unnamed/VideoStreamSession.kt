/*
 * Runs one doorbell video call over WebRTC by reacting to signaling callbacks from
 * DoorbellSignaling and peer-connection callbacks from WebRtcClient, and reporting progress to the
 * CallController callback and to analytics. A call starts with initialize and onReady, which sets
 * up the renderer and sinks. Then onLocalDescription sends an offer or answer, ICE candidates are
 * trickled or batch-flushed once streamId is non-zero, onConnected fires, and the first frame
 * reaches frameSink. Atomic flags and a synchronized candidate set let callbacks on different
 * threads share progress, while Rx timers observed on the main thread trigger reconnects when a
 * step stalls. Most handlers do nothing but report an error until markInitialized has been called.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import org.webrtc.EglBase
import org.webrtc.GlRectDrawer
import org.webrtc.IceCandidate
import org.webrtc.RTCStatsReport
import org.webrtc.SessionDescription
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * The open methods reportError, reportState and restartRendering are the points where subclasses
 * can change behaviour; all per-attempt state lives here.
 */
internal abstract class VideoStreamSession(val events: CallController.Callback, val doorbell: Doorbell, val peerClient: WebRtcClient) : DoorbellSignaling.Callbacks, WebRtcClient.WebRtcEvents, VideoStream {
    protected var context: Context? = null
    protected var signalingClient: DoorbellSignaling? = null
    protected var fileRenderer: VideoFileRenderer? = null
    // Set through attachRemoteRenderer only (a public setter would clash with CallController.setRemoteRenderer).
    var remoteRenderer: TextureViewRenderer? = null
        private set
    private var eglBase: EglBase? = null
    /**
     * Shared by nextRequestId, which overwrites it with a random value below 1000, and
     * nextStreamId, which increments it. Ids sent after an offer therefore continue from that
     * value: offer 417, then trickles 418, 419.
     */
    protected val requestIdCounter: AtomicInteger = AtomicInteger()
    /**
     * Zero means no remote stream yet. resetSession clears it, and answering and every candidate
     * send wait for a non-zero value.
     */
    protected val streamId: AtomicLong = AtomicLong(0)
    /**
     * Every id handed out by nextRequestId is recorded here; the set is emptied per attempt by
     * resetSession.
     */
    protected val usedRequestIds: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    /**
     * Compound operations lock on this set with synchronized, because iterating or copying a
     * synchronizedSet needs its monitor.
     */
    protected val pendingCandidates: MutableSet<IceCandidate> = Collections.synchronizedSet(HashSet())
    /**
     * Set by the first frame of an attempt. It makes notifyRenderingStarted run once per attempt
     * and turns later onConnected calls into no-ops.
     */
    protected val renderingStarted: AtomicBoolean = AtomicBoolean(false)
    /**
     * Limits tryFlushCandidates to one batch send per attempt; resetSession clears it.
     */
    private val candidatesFlushed: AtomicBoolean = AtomicBoolean(false)
    /**
     * While true, requestReconnect ignores calls; performReconnect sets it and only
     * setReconnecting clears it.
     */
    private val reconnecting: AtomicBoolean = AtomicBoolean(false)
    protected val initialized: AtomicBoolean = AtomicBoolean()
    protected val remoteSdpReceived: AtomicBoolean = AtomicBoolean()
    /**
     * Start of the 35-second window that performReconnect checks before allowing another attempt.
     */
    protected var connectStartMillis: Long = 0L
    private var sdpAckTimer: Disposable? = null
    private var iceFlushTimer: Disposable? = null
    protected var reconnectTimer: Disposable? = null
    private var remoteSdpTimer: Disposable? = null
    private var flushTimeoutTimer: Disposable? = null
    private var videoTimeoutTimer: Disposable? = null
    private var localStreamId: Int = 0
    private var flushId: Int = 0
    protected var sequenceId: Int = 0
    /**
     * Starts at 1, drops to 0 in onConnectionStarted and rises by one per reconnect;
     * performReconnect stops once it reaches 3.
     */
    private var connectAttempts: Int = 1
    /**
     * Null before initialize creates the EglBase and after release drops it, so renderers
     * initialized then get a null shared context.
     */
    protected val eglContext: EglBase.Context? get() = (if (eglBase != null) {
        eglBase!!.eglBaseContext
    } else {
        null
    })
    /**
     * Passes each decoded frame to the on-screen renderer. The first frame of an attempt flips
     * renderingStarted and posts the rendering-started work to the main thread.
     */
    private val frameSink: VideoSink = VideoSink { videoFrame: VideoFrame ->
        remoteRenderer?.onFrame(videoFrame)
        if (!renderingStarted.get()) {
            renderingStarted.set(true)
            notifyRenderingStarted()
            LOG.b("Connection established at: "+System.currentTimeMillis()+", Attempts: "+connectAttempts)
        }
        Unit
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.k(VideoStreamSession::class.java)
        /**
         * Error handler for the SDP-ack timer; the other timers use their own handlers.
         */
        private val errorLogger = Consumer<Throwable> { throwable -> LOG.a("Error: ", throwable) }
    }

    /**
     * Opens a fresh 35-second window and zeroes the attempt count, allowing attempts 0, 1 and 2 to
     * reconnect before the limit hits.
     */
    override fun onConnectionStarted() {
        connectStartMillis = System.currentTimeMillis()
        LOG.C("Connection started at " + System.currentTimeMillis())
        connectAttempts = 0
        peerClient.connectEvents(this)
    }

    override fun onCustomEvent(customEvent: String) {
        events.onText(customEvent)
    }

    override fun onMessage(json: JsonObject) {
        events.onSnapshotData(json)
    }

    /**
     * Expects an "error" object with "code" and "reason". Errors whose session_id is missing, zero
     * or different from the current streamId are dropped without any report.
     */
    override fun onRemoteError(json: JsonObject) {
        val error = json.get("error").getAsJsonObject()
        val code = error.get("code").getAsInt()
        val reason = error.get("reason").getAsString()
        val sessionId = if (error.has("session_id")) {
            error.get("session_id").getAsLong()
        } else {
            0L
        }
        if (sessionId != 0L && sessionId == streamId.get()) {
            events.onError(String.format(AppLocale.current(), "<<< Error %d : %s", code, reason))
            LunaEvent("Vulcan").put("Remote Error", "$code : $reason").send()
            // These error codes are recovered from by reconnecting
            if (code == 0 || code == 1 || code == 2 || code == 3 || code == 6) {
                // Posted to the main thread, where the timer callbacks also run, so reconnect
                // logic is not entered from the signaling thread.
                TaskScheduler.postToMainThread { requestReconnect(reason) }
            }
        }
    }

    override fun onSdpMessage(json: JsonObject, type: SessionDescription.Type) {
    }

    override fun onSignalingError(description: String) {
        reportError(description, true)
    }

    /**
     * An offer goes out with a fresh random request id and starts a 10-second wait for the remote
     * SDP. An answer goes out only once the remote stream id is known, followed by the ack timeout
     * and the 3-second candidate flush timeout.
     */
    override fun onLocalDescription(sessionDescription: SessionDescription) {
        if (!initialized.get()) {
            reportError("Uninitialized Signaling  - on Local SDP", true)
            return
        }
        if (sessionDescription.type == SessionDescription.Type.OFFER) {
            signalingClient?.offer(sessionDescription, nextRequestId())
            scheduleRemoteSdpTimeout()
        } else if (streamId.get() != 0L) {
            localStreamId = nextStreamId()
            signalingClient?.answer(sessionDescription, streamId.get(), localStreamId)
            LunaEvent("Vulcan").put("Stream", "Step 2.7: Local SDP Sent").send()
            reportState("Prepared")
            scheduleSdpAckTimeout()
            // If gathering has not completed within 3 seconds, flushIceOnTimeout sends whatever
            // candidates exist so far.
            scheduleFlushTimeout()
        }
    }

    override fun onRequestIdChanged(tid: Int) {
    }

    /**
     * Only remote answers matter. If ICE is already connected, the one-time batch flush runs;
     * otherwise all pending candidates are sent now and again after 3 seconds.
     */
    override fun onRemoteDescription(sessionDescription: SessionDescription) {
        if (sessionDescription.type == SessionDescription.Type.ANSWER) {
            if (peerClient.isIceConnected()) {
                tryFlushCandidates()
            } else {
                flushCandidates()
                scheduleFlushTimeout()
            }
        }
    }

    /**
     * Gathering is complete, so the 3-second partial flush is cancelled and the full set is sent
     * through the one-time batch.
     */
    override fun onIceGatheringComplete() {
        cancelFlushTimeout()
        tryFlushCandidates()
    }

    /**
     * With collectEarlyCandidates, candidates are kept even before streamId is known so a later
     * batch includes them; otherwise they are dropped until then. Once streamId is set, each
     * candidate is sent singly and also kept, so it can go out again in a batch.
     */
    override fun onIceCandidate(candidate: IceCandidate) {
        if (!initialized.get()) {
            reportError("Uninitialized Signaling - on Local ICE", true)
            return
        }
        if (VulcanPrefs.collectEarlyCandidates) {
            pendingCandidates.add(candidate)
            if (streamId.get() != 0L) {
                signalingClient?.trickleCandidate(candidate, streamId.get(), nextStreamId())
            }
        } else if (streamId.get() != 0L) {
            pendingCandidates.add(candidate)
            signalingClient?.trickleCandidate(candidate, streamId.get(), nextStreamId())
        }
    }

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
    }

    /**
     * Does nothing once frames are flowing. Otherwise it stops the offer and ack timers and starts
     * the 10-second video timeout, which the first rendered frame cancels.
     */
    override fun onConnected() {
        if (renderingStarted.get()) {
            return
        }
        cancelRemoteSdpTimeout()
        cancelSdpAckTimeout()
        events.onConnected()
        scheduleVideoTimeout()
        renderingStarted.set(false)
        reportState("Streaming")
        LunaEvent("Vulcan").put("Stream", "Step 3: Connected").send()
    }

    /**
     * Clears per-attempt state and timers before telling the controller, so no stale timer fires
     * after the disconnect.
     */
    override fun onClosed() {
        resetSession()
        events.onDisconnected()
    }

    /**
     * A failure to apply the remote SDP is handled as a reconnect rather than reported as an
     * error.
     */
    override fun onError(description: String, closingError: Boolean) {
        if (TextUtils.equals(description, "REMOTE_SDP_SET_FAILED")) {
            reportState("Offer Error")
            requestReconnect("remote sdp set fail")
            return
        }
        reportError(description, closingError)
    }

    override fun onStats(rtcStatsReport: RTCStatsReport) {
        events.onStats(rtcStatsReport)
    }

    override fun onLog(message: String) {
        events.onError(message)
    }

    /**
     * After this, every handler that checks initialized reports an uninitialized error instead of
     * acting.
     */
    override fun onSignalingClosed() {
        initialized.set(false)
        signalingClient?.release()
    }

    /**
     * Stops the video timeout so a temporary ICE disconnect does not by itself trigger a
     * video-timeout reconnect.
     */
    override fun onDisconnected() {
        events.onText("EVENT_ICE_DISCONNECTED")
        cancelVideoTimeout()
    }

    override fun onFailed() {
        TaskScheduler.postToMainThread {
            requestReconnect("local ice failed")
            logNetworkInfo()
            reportState("ICE Error")
            LunaEvent("Vulcan").put("Error", "ICE_FAILED").send()
        }
    }

    /**
     * Renderer rebuild is posted to the main thread because it touches the on-screen renderer.
     */
    override fun onReady() {
        if (!initialized.get()) {
            reportError("Uninitialized Signaling - on Peer Created", true)
        } else {
            TaskScheduler.postToMainThread { restartRendering() }
        }
    }

    override fun addRemoteCandidate(iceCandidate: IceCandidate) {
        peerClient.addIceCandidate(iceCandidate)
    }

    /**
     * Single entry point for reconnects; requests arriving while one is in progress are ignored.
     */
    override fun requestReconnect(reason: String) {
        if (!reconnecting.get()) {
            performReconnect(reason)
        }
    }

    /**
     * The only way to clear the reconnecting flag; until it is cleared, every later reconnect
     * request is ignored.
     */
    fun setReconnecting(value: Boolean) {
        reconnecting.set(value)
    }

    override fun markInitialized() {
        initialized.set(true)
    }

    override fun setStatsPeriod(period: Long) {
        peerClient.scheduleStats(period)
    }

    override fun setAudioEnabled(value: Boolean) {
        peerClient.setRemoteAudioEnabled(value)
    }

    override fun setVideoEnabled(value: Boolean) {
        peerClient.setLocalAudioEnabled(value)
    }

    override fun getStreamId(): Long {
        return streamId.get()
    }

    override fun getConnectAttempts(): Int {
        return connectAttempts
    }

    /**
     * Must run before attachRemoteRenderer or restartRendering, since eglContext stays null until
     * the EglBase exists here.
     */
    override fun initialize(context: Context) {
        this.context = context
        eglBase = EglBase.create()
        peerClient.init(context)
        LunaEvent("Vulcan").put("Stream", "Step 1: Intent").send()
    }

    fun attachSignalingClient(client: DoorbellSignaling) {
        signalingClient = client
    }

    /**
     * Only with the debug preference on and STUN loaded does it record the stream to a 480x640
     * file in the app's external Movies directory. An IOException leaves fileRenderer null, so
     * setVideoSinks gets no file sink.
     */
    protected fun createFileRenderer() {
        fileRenderer = null
        if (AppComponent.get().appSettingsCompat().isTrue(PreferenceKeys.vulcanDebugEnabled) && VulcanPrefs.stunLoaded) {
            try {
                val externalFilesDir = context?.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                fileRenderer = VideoFileRenderer(File(externalFilesDir, "vulcanStream").path, 480, 640, eglBase?.eglBaseContext)
            } catch (e: IOException) {
                fileRenderer = null
                LOG.f(e.message)
            }
        }
    }

    /**
     * Resets per-attempt state first so timers from the failed attempt cannot fire during the new
     * one, then checks limits, hangs up and closes the peer after a reason-dependent delay.
     */
    protected fun performReconnect(reason: String) {
        if (!initialized.get()) {
            reportError("Uninitialized Signaling - on Reconnect", true)
            return
        }

        reconnecting.set(true)
        resetSession()

        events.onError("CLEAR_DEBUG_MESSAGES")
        events.onError("Reconnect: "+reason)

        // First we check that conditions are OK to reconnect - (we are not over the attempt/time limits)
        val withinTimeLimit = connectStartMillis + 35000 > System.currentTimeMillis()
        val withinAttemptLimit = connectAttempts < 3
        if (reason != "remote drop" && reason != "remote sdp timeout" && (!withinAttemptLimit || !withinTimeLimit)) {
            events.onText("EVENT_CONNECTION_TIMEOUT")
            return
        }

        events.onHangUpRequested()

        // Based on the error type, we wait before attempting to reconnect.
        var waitTime = 4L
        when (reason) {
            "remote drop" -> {
                waitTime = 0
                connectStartMillis = System.currentTimeMillis()
            }
            "remote sdp timeout" -> waitTime = 0
            "local ice failed" -> waitTime = 0
            "video timeout" -> {
                waitTime = 4
                connectStartMillis = System.currentTimeMillis()
            }
        }
        // Counted before the peer closes, so the next limit check sees this attempt.
        connectAttempts++
        peerClient.closeAfterDelay(waitTime)
        LunaEvent("Vulcan").put("Reconnect", reason).send()
    }

    /**
     * Reports only the first matching transport, in the order WiFi, cellular, VPN, and leaves out
     * an empty carrier name.
     */
    protected fun logNetworkInfo() {
        val sb = StringBuilder()
        sb.append("Mnfctr: ").append(Build.MANUFACTURER)
        sb.append(" Mdl: ").append(Build.MODEL)

        val connMgr = context?.getSystemService(ConnectivityManager::class.java)
        if (connMgr != null) {
            val network = connMgr.activeNetwork
            if (network != null) {
                val capability = connMgr.getNetworkCapabilities(network)
                if (capability != null) {
                    if (capability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        sb.append(" WiFi")
                    } else if (capability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        sb.append(" Cellular")
                    } else if (capability.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        sb.append(" VPN")
                    }
                }
            }
        }

        val telephonyMgr = context?.getSystemService(TelephonyManager::class.java)
        if (telephonyMgr != null) {
            val carrierName = telephonyMgr.networkOperatorName
            if (carrierName.length > 0) {
                sb.append(" Carrier: ").append(carrierName)
            }
        }
        LunaEvent("Vulcan").put("ICE Failure", sb.toString()).send()
    }

    /**
     * Always logs the error and records an "Error" state; only fatal errors reach the controller
     * through onStreamState.
     */
    protected open fun reportError(errorStr: String, isFatalErr: Boolean) {
        LunaEvent("Vulcan").put("Error", errorStr).send()
        if (isFatalErr) {
            events.onStreamState(errorStr, true)
        }
        reportState("Error")
    }


    protected open fun reportState(state: String) {
        DoorbellAnalytics.logCallState(state, doorbell, streamId.get())
    }

    /**
     * Overwrites the shared counter with a random value from 0 to 999, so later nextStreamId
     * values continue from it.
     */
    protected fun nextRequestId(): Int {
        requestIdCounter.set(Random().nextInt(1000))
        usedRequestIds.add(requestIdCounter.get())
        return requestIdCounter.get()
    }

    /**
     * Sends a copy of the pending set at most once per attempt. If the set is empty, the flag
     * stays clear so a later call can still send. Either way, a follow-up flush is scheduled for 3
     * seconds later.
     */
    protected fun tryFlushCandidates() {
        if (!initialized.get() || streamId.get() == 0L || candidatesFlushed.get()) {
            return
        }

        synchronized(pendingCandidates) {
            if (!pendingCandidates.isEmpty()) {
                candidatesFlushed.set(true)
                flushId = nextStreamId()
                signalingClient?.trickleCandidates(HashSet(pendingCandidates), streamId.get(), flushId)
            }
        }

        scheduleIceFlush()
    }

    /**
     * Unlike tryFlushCandidates, it checks neither initialized nor streamId and does not mark the
     * batch as sent, so it can run repeatedly.
     */
    protected fun flushCandidates() {
        synchronized(pendingCandidates) {
            signalingClient?.trickleCandidates(pendingCandidates, streamId.get(), nextStreamId())
        }
    }

    /**
     * Called from the frame-sink thread; the UI and timer work is moved to the main thread.
     */
    fun notifyRenderingStarted() {
        TaskScheduler.postToMainThread { renderingStartedTask() }
    }


    private fun renderingStartedTask() {
        cancelVideoTimeout()
        events.onText("VIDEO_RENDERING")
        LunaEvent("Vulcan").put("Stream", "Step 4: Rendering").send()
    }

    /**
     * Ten seconds after an offer, a reconnect follows unless remoteSdpReceived has been set;
     * rescheduling replaces any earlier timer.
     */
    fun scheduleRemoteSdpTimeout() {
        cancelRemoteSdpTimeout()
        remoteSdpTimer = Completable.timer(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ remoteSdpTimeoutTask() }, { throwable -> LOG.a("Error", throwable) })
    }

    fun cancelRemoteSdpTimeout() {
        AugustUtils.disposeQuietly(remoteSdpTimer)
    }

    private fun remoteSdpTimeoutTask() {
        if (remoteSdpReceived.get()) {
            return
        }
        requestReconnect("remote sdp timeout")
        reportState("Offer Timeout")
    }

    /**
     * Ten seconds after sending an answer, a reconnect follows unconditionally unless onConnected
     * cancels this timer first.
     */
    fun scheduleSdpAckTimeout() {
        cancelSdpAckTimeout()
        sdpAckTimer = Completable.timer(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sdpAckTimeoutTask() }, errorLogger)
    }

    fun cancelSdpAckTimeout() {
        AugustUtils.disposeQuietly(sdpAckTimer)
    }

    private fun sdpAckTimeoutTask() {
        requestReconnect("sdp ack timeout")
    }

    fun scheduleFlushTimeout() {
        cancelFlushTimeout()
        flushTimeoutTimer = Completable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ flushIceOnTimeout() }, AugustAPIClient.errorLogger)
    }


    fun cancelFlushTimeout() {
        AugustUtils.disposeQuietly(flushTimeoutTimer)
    }

    /**
     * Sends a copy without clearing the set or marking the batch as sent, so the later one-time
     * flush still runs.
     */
    private fun flushIceOnTimeout() {
        if (!initialized.get() || streamId.get() == 0L) {
            return
        }

        synchronized(pendingCandidates) {
            if (!pendingCandidates.isEmpty()) {
                signalingClient?.trickleCandidates(HashSet(pendingCandidates), streamId.get(), nextStreamId())
            }
        }
        LunaEvent("Vulcan").put("Signals", "ICE Flush on Timeout").send()
    }

    /**
     * Runs when no frame arrived within 10 seconds of onConnected.
     */
    private val videoTimeoutTask = {
        requestReconnect("video timeout")
        reportState("Buffering Timeout")
        LunaEvent("Vulcan").put("Error", "VIDEO_RTP_PACKETS_LOST").send()
    }

    /**
     * Cancelled by the first rendered frame, by an ICE disconnect, or by any reset.
     */
    fun scheduleVideoTimeout() {
        cancelVideoTimeout()
        videoTimeoutTimer = Completable.timer(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ videoTimeoutTask() }, AugustAPIClient.errorLogger)
    }

    fun cancelVideoTimeout() {
        AugustUtils.disposeQuietly(videoTimeoutTimer)
    }

    /**
     * Disposes all six timers; resetSession calls this so no timer outlives its attempt.
     */
    fun cancelTimers() {
        AugustUtils.disposeAll(remoteSdpTimer, sdpAckTimer, flushTimeoutTimer, iceFlushTimer, reconnectTimer, videoTimeoutTimer)
    }

    /**
     * Re-initializes the on-screen renderer on the current EGL context, clears attempt state,
     * rebuilds the optional file recorder, and only then hands both sinks to the peer client.
     */
    open fun restartRendering() {
        if (!initialized.get()) {
            reportError("Uninitialized Signaling - on call doorbell", true)
            return
        }
        remoteRenderer?.release()
        remoteRenderer?.initialize(eglContext, null, EglBase.CONFIG_PLAIN, GlRectDrawer())
        resetSession()
        createFileRenderer()
        peerClient.setVideoSinks(frameSink, fileRenderer)
    }

    /**
     * Clears only per-attempt state; connectAttempts, connectStartMillis, reconnecting and
     * initialized survive, which is what lets the reconnect limits work across attempts.
     */
    protected fun resetSession() {
        cancelTimers()
        usedRequestIds.clear()
        streamId.set(0)
        pendingCandidates.clear()
        candidatesFlushed.set(false)
        remoteSdpReceived.set(false)
        renderingStarted.set(false)
    }

    /**
     * Frees the peer, EGL and both renderers; afterwards eglContext is null until initialize runs
     * again.
     */
    override fun release() {
        resetSession()
        peerClient.dispose()
        eglBase?.release()
        eglBase = null
        fileRenderer?.release()
        fileRenderer = null
        remoteRenderer?.release()
        remoteRenderer = null
        reportState("Closed")
    }

    /**
     * The renderer is initialized on the shared EGL context before frameSink can reach it, so
     * initialize must already have run.
     */
    fun attachRemoteRenderer(surface: TextureViewRenderer) {
        surface.initialize(eglContext, null, EglBase.CONFIG_PLAIN, GlRectDrawer())
        this.remoteRenderer = surface
    }

    /**
     * Increments the shared counter, giving answers and candidate sends increasing ids that
     * continue from the last nextRequestId value.
     */
    protected fun nextStreamId(): Int {
        return requestIdCounter.incrementAndGet()
    }

    /**
     * Three seconds after a batch, everything still pending is resent and then cleared;
     * rescheduling replaces the earlier timer.
     */
    protected fun scheduleIceFlush() {
        cancelIceFlush()
        iceFlushTimer = Completable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ flushIceCandidatesTask() }, AugustAPIClient.errorLogger)
    }

    private fun cancelIceFlush() {
        AugustUtils.disposeQuietly(iceFlushTimer)
    }

    /**
     * Clears the set after sending, under the same lock, so candidates added meanwhile wait for
     * the next send.
     */
    private fun flushIceCandidatesTask() {
        if (!initialized.get() || streamId.get() == 0L) {
            return
        }

        synchronized(pendingCandidates) {
            if (pendingCandidates.isNotEmpty()) {
                flushId = nextStreamId()
                signalingClient?.trickleCandidates(HashSet(pendingCandidates), streamId.get(), flushId)
                pendingCandidates.clear()
            }
        }
    }

}
