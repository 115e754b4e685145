/*
 * Wraps one WebRTC peer connection: init builds the factory, audio device module and constraints,
 * connectEvents builds the connection, remote SDP enters through setRemoteDescription, and local
 * SDP, ICE candidates, states, stats and errors go out through WebRtcEvents. Nearly every step is
 * queued on one single-thread executor, so calls run in submission order and most fields are
 * touched from that thread only. Three SdpObserver objects drive negotiation: a remote offer leads
 * to an answer, a created local description is then set and published, and a failed remote set can
 * launch a probe offer whose profile-level-id is written into the remote SDP for a retry.
 * closeAfterDelay tears the connection down and rebuilds it, and dispose releases everything and
 * shuts the executor down.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.IceCandidateErrorEvent
import org.webrtc.Logging
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsReport
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule
import unnamed.AugustUtils.disposeAll
import unnamed.AugustUtils.disposeQuietly

/**
 * The instance is passed as the observer in createPeerConnection, so every connection callback
 * below lands on this object, mostly on a WebRTC library thread.
 */
class WebRtcClient : PeerConnection.Observer {

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(WebRtcClient::class.java)

        /**
         * Written into the remote SDP when setRemoteDescription gets a null id; comparing the
         * stored id with it decides whether the probe-offer fallback may run.
         */
        private const val DEFAULT_PROFILE_LEVEL_ID = "profile-level-id=42e01f"
        @VisibleForTesting
        fun getDefaultProfileLevelId(): String = DEFAULT_PROFILE_LEVEL_ID
    }

    /**
     * Set by connectEvents; until then every listener call is skipped by the safe calls.
     */
    private var events: WebRtcEvents? = null

    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    private var offerConstraints: MediaConstraints? = null
    private var audioConstraints: MediaConstraints? = null
    private var localVideoSink: VideoSink? = null
    private var videoFileRenderer: VideoFileRenderer? = null
    private var videoTrack: VideoTrack? = null
    private var remoteAudioTrack: AudioTrack? = null
    private var audioSource: AudioSource? = null
    private var localAudioTrack: AudioTrack? = null
    /**
     * Read once in init; without it createPeerConnection adds no local audio track.
     */
    private var hasAudioPermission = false

    private var statsTimer: Disposable? = null
    private var delayedCloseTask: Disposable? = null
    /**
     * Makes logTransportStats log DTLS details once; only closeAfterDelay clears it.
     */
    private var transportLogged = false

    // Remote description configuration
    @VisibleForTesting
    fun getSessionDescription(): SessionDescription? = sessionDescription

    /**
     * Holds the remote description after rewriting, so offerObserver can retry it with another
     * profile-level-id.
     */
    private var sessionDescription: SessionDescription? = null
    private var iceServers: List<PeerConnection.IceServer> = ArrayList()
    /**
     * Empty until the first setRemoteDescription, so the fallback check in
     * remoteSdpObserver.onSetFailure is false before then.
     */
    private var profileLevelId = ""

    /**
     * Single thread: tasks run one at a time in submission order, which is what makes init run
     * before connectEvents' peer creation.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN


    /**
     * Used only with setRemoteDescription, so its create callbacks never fire.
     */
    private val remoteSdpObserver: SdpObserver = object : SdpObserver {
        override fun onCreateSuccess(sessionDescription: SessionDescription) {
            // Not used
        }

        override fun onCreateFailure(error: String) {

        }

        override fun onSetSuccess() {
            executor.execute {
                // A remote offer is answered; the answer goes to localSdpObserver, which sets it
                // as local and then publishes it.
                if (peerConnection?.remoteDescription?.type == SessionDescription.Type.OFFER) {
                    peerConnection?.createAnswer(localSdpObserver, offerConstraints)
                    LunaEvent("Vulcan").put("Stream", "Step 2.6: Remote SDP Set")?.send()
                } else {
                    // A remote answer to our own createOffer ends negotiation, so it is only
                    // handed to the listener.
                    peerConnection?.remoteDescription?.let { events?.onRemoteDescription(it) }
                    LunaEvent("Vulcan").put("Stream", "Step 2.6: Remote SDP Set")?.send()
                }
            }
        }

        override fun onSetFailure(error: String) {
            executor.execute {
                val msg = "Remote SDP Set failed: $error"
                events?.onLog(msg)

                // Fallback is taken only when the default id was written and
                // VulcanPrefs.turnLoaded is false. Trace: setRemoteDescription(sdp, null) stores
                // the default, the set fails, a probe offer yields another id, the retry stores
                // that id, and a second failure then lands in reportSdpFailure.
                if (getDefaultProfileLevelId()
                                == profileLevelId && !VulcanPrefs.turnLoaded
                ) {
                    // The old connection and audio source are released before rebuilding;
                    // createPeerConnection(false) builds without firing onReady.
                    peerConnection?.dispose()
                    audioSource?.dispose()
                    audioSource = null
                    createPeerConnection(false)
                    // Created with offerObserver, so this offer is never set as local or sent; it
                    // is only read for its profile-level-id.
                    peerConnection?.createOffer(offerObserver, offerConstraints)
                    LunaEvent("Vulcan").put("Error", msg)?.send()
                } else {
                    reportSdpFailure()
                    LunaEvent("Vulcan").put("Error", msg)?.send()
                }
            }
        }
    }

    /**
     * Handles both creating and setting the local description.
     */
    private val localSdpObserver: SdpObserver = object : SdpObserver {
        override fun onCreateSuccess(sessionDescription: SessionDescription) {
            executor.execute {
                // Inside this lambda, this is the observer object, so the result of setting comes
                // back to onSetSuccess or onSetFailure below.
                peerConnection?.setLocalDescription(this, sessionDescription)
            }
        }

        override fun onCreateFailure(error: String) {
            executor.execute {
                LunaEvent("Vulcan").put("Error", error)?.send()
                events?.onError("LOCAL_SDP_CREATE_FAILED", true)
            }
        }

        override fun onSetSuccess() {
            executor.execute {
                peerConnection?.localDescription?.let { events?.onLocalDescription(it) }
                LOG.debug("onSetSuccess: Local SDP Set")
            }
        }

        override fun onSetFailure(error: String) {
            executor.execute {
                LunaEvent("Vulcan").put("Error", error)?.send()
                events?.onError("LOCAL_SDP_SET_FAILED", true)
                LOG.error("onSetFailure: Error setting local SDP")

            }

        }
    }

    /**
     * Runs on the library's callback thread; setRemoteDescription then queues the retry on the
     * executor.
     */
    private val offerObserver = object : SdpObserver {
        override fun onCreateSuccess(sessionDescription: SessionDescription) {
            var profileLevelId = ""
            // Group 0 is the whole match, key included: from "a=fmtp:102 profile-level-id=abc123
            // x" it yields "profile-level-id=abc123".
            val profileLevelIdPattern = Pattern.compile("profile-level-id=\\S+\\b")
            val profileLevelIdMatcher = profileLevelIdPattern
                    .matcher(sessionDescription.description)
            if (profileLevelIdMatcher.find()) {
                try {
                    profileLevelId = profileLevelIdMatcher.group(0)
                } catch (e: IllegalStateException) {
                    LOG.error(e.message)
                } catch (e: IndexOutOfBoundsException) {
                    LOG.error(e.message)
                }
            }
            // A token equal to the default would repeat the failed description, and no token
            // leaves nothing to retry, so both end as a reported failure.
            if (profileLevelId.isNotEmpty() && profileLevelId != getDefaultProfileLevelId()) {
                // Re-apply the stored remote description with the matched profile-level-id
                setRemoteDescription(getSessionDescription(), profileLevelId)
            } else {
                reportSdpFailure()
            }
        }

        override fun onSetSuccess() {
            // Do nothing
        }

        // Unlike onCreateSuccess, this hops to the executor before reporting.
        override fun onCreateFailure(error: String) {
            executor.execute { this@WebRtcClient.reportSdpFailure() }
        }

        override fun onSetFailure(error: String) {
            // Do nothing
        }
    }

    /**
     * Must be called before connectEvents; both queue on the executor, so the factory exists by
     * the time createPeerConnection runs, otherwise peerConnection stays null.
     */
    fun init(context: Context) {
        executor.execute {

            // Initialize PeerConnection
            val fieldTrials = listOf("WebRTC-IPv6/Disabled/", "WebRTC-LegacyTlsProtocols/Enabled/").joinToString("")
            val initializationOptions =
                    PeerConnectionFactory.InitializationOptions.builder(context).setEnableInternalTracer(false)
                            .setFieldTrials(fieldTrials)
                            .createInitializationOptions()
            // Global initialization has to happen before the factory builder is used.
            PeerConnectionFactory.initialize(initializationOptions)

            // Initialize audio hardware
            val adm: JavaAudioDeviceModule = JavaAudioDeviceModule.builder(context)
                    .setSamplesReadyCallback(null)
                    .setUseHardwareAcousticEchoCanceler(true)
                    .setUseHardwareNoiseSuppressor(true)
                    .setAudioRecordErrorCallback(audioRecordErrorCallback)
                    .setAudioTrackErrorCallback(audioTrackErrorCallback)
                    .createAudioDeviceModule()

            // Initialize Factory
            val options = PeerConnectionFactory.Options()
            options.networkIgnoreMask = 0x10
            val encoderFactory = DefaultVideoEncoderFactory(null, false, false)
            val decoderFactory = DefaultVideoDecoderFactory(null as EglBase.Context?)
            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(adm)
                    .setVideoEncoderFactory(encoderFactory).setVideoDecoderFactory(decoderFactory).createPeerConnectionFactory()

            // A permission granted after init is not seen by later rebuilds.
            hasAudioPermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED)

            // Create Constraints
            audioConstraints = MediaConstraints()
            // Mandatory receive flags apply to every offer and answer made here, including the
            // probe offer, even with no local video track.
            offerConstraints = MediaConstraints().also {
                it.mandatory?.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                it.mandatory?.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
            }
        }
    }

    /**
     * Read only inside createPeerConnection, so a change applies at the next build or rebuild.
     */
    fun setSdpSemantics(sdpSemanticsPlan: PeerConnection.SdpSemantics){
        sdpSemantics = sdpSemanticsPlan
    }

    // Ice servers must be set before connecting
    fun setIceServers(iceServers: List<PeerConnection.IceServer>){
        // Like sdpSemantics, these are copied into the configuration only when a connection is
        // built.
        this.iceServers = iceServers
    }

    /**
     * Queued so the fields change in order with attachTrack; a track attached earlier does not get
     * the new sinks.
     */
    fun setVideoSinks(videoSink: VideoSink?, videoFileRenderer: VideoFileRenderer?) {
        executor.execute {
            this.localVideoSink = videoSink
            this.videoFileRenderer = videoFileRenderer
        }
    }

    /**
     * The listener is stored at once on the caller's thread, while creation is queued; a thrown
     * exception is reported as a closing error.
     */
    fun connectEvents(events: WebRtcEvents) {
        this.events = events
        executor.execute {
            try {
                createPeerConnection(true)
            } catch (e: Exception) {
                events.onError(e.message ?: "Error creating peer connection", true)
            }
        }
    }

    /**
     * Uses localSdpObserver, so the offer becomes local and is published; the remote answer then
     * comes through setRemoteDescription.
     */
    fun createOffer() {
        executor.execute {
            peerConnection?.createOffer(localSdpObserver, offerConstraints)
        }
    }

    // Add ice candidate
    fun addIceCandidate(candidate: IceCandidate?) {
        // With no peer connection the candidate is dropped silently.
        executor.execute { peerConnection?.addIceCandidate(candidate) }
    }

    // Set Remote Session Description

    fun setRemoteDescription(sdp: SessionDescription?,
                             profileLevelId: String?) {
        executor.execute {
            if (peerConnection == null) {
                events?.onError("Remote SDP on un-initialized Peer", false)
            } else {
                var sdpDescription = sdp?.description
                // A null id means the default; a non-null id comes from the probe-offer retry.
                if (profileLevelId != null) {
                    this.profileLevelId = profileLevelId
                } else {
                    this.profileLevelId = DEFAULT_PROFILE_LEVEL_ID
                }
                LOG.debug("Remote SDP:\n$sdpDescription")
                if (sdpDescription != null) {
                    try {
                        // Every match is replaced by the stored token, key included, so with a
                        // null id "profile-level-id=abc123" becomes DEFAULT_PROFILE_LEVEL_ID.
                        val profileLevelIdRegex = Regex("profile-level-id=\\S+\\b")
                        sdpDescription = profileLevelIdRegex.replace(sdpDescription, this.profileLevelId)
                    } catch (e: PatternSyntaxException) {
                        LOG.error(e.message)
                    }

                }
                // A null sdp gives a description with null type and text.
                val newSdp = SessionDescription(sdp?.type, sdpDescription)
                sessionDescription = newSdp
                peerConnection?.setRemoteDescription(remoteSdpObserver, sessionDescription)
            }
        }
    }

    /**
     * Runs on the calling thread, not the executor, and nulls the fields that queued tasks read
     * through safe calls.
     */
    fun dispose() {
        disposeAll(statsTimer,delayedCloseTask)
        peerConnection?.dispose()
        peerConnection = null
        audioSource?.dispose()
        audioSource = null
        peerConnectionFactory?.dispose()
        peerConnectionFactory = null
        // Queued tasks still run, but later submissions are refused by the executor, so the
        // instance should not be used afterwards.
        executor.shutdown()
    }

    fun setLocalAudioEnabled(audioOn: Boolean) {
        executor.execute {
            localAudioTrack?.setEnabled(audioOn)
        }
    }

    fun setRemoteAudioEnabled(audioOn: Boolean) {
        executor.execute {
            remoteAudioTrack?.setEnabled(audioOn)
        }
    }

    /**
     * Replaces any earlier timer; the first tick comes after periodSecs, on an RxJava scheduler,
     * and each tick hops to the executor.
     */
    fun scheduleStats(periodSecs: Long) {
        disposeQuietly(statsTimer)
        try {
            statsTimer = Observable.interval(periodSecs, TimeUnit.SECONDS).subscribe {
                executor.execute { requestStats() }
            }
        } catch (e: Exception) {
            LOG.error("Cannot schedule statistics timer", e)
        }
    }

    /**
     * Closes at once and rebuilds after delaySec; the rebuild fires onReady. Cancelling the
     * pending rebuild first leaves one rebuild however often this is called.
     */
    fun closeAfterDelay(delaySec: Long) {
        executor.execute {
            disposeQuietly(delayedCloseTask)
            peerConnection?.dispose()
            peerConnection = null
            audioSource?.dispose()
            audioSource = null
            transportLogged = false

            if (delaySec == 0L) {
                createPeerConnection(true)
            } else {
                // Scheduling on the executor makes the rebuild run on the same thread as every
                // other step.
                delayedCloseTask = Completable
                        .timer(delaySec, TimeUnit.SECONDS, Schedulers.from(executor))
                        .subscribe {
                            createPeerConnection(true)
                        }
            }
        }
    }

    /**
     * True when gathering is COMPLETE or ICE is COMPLETED; CONNECTED alone gives false.
     */
    fun isIceConnected(): Boolean {
        val pc = peerConnection ?: return false
        return (pc.iceGatheringState() == PeerConnection.IceGatheringState.COMPLETE
                || pc.iceConnectionState() == PeerConnection.IceConnectionState.COMPLETED)
    }

    /**
     * Called on the stats callback thread, not the executor.
     */
    fun logTransportStats(report: RTCStatsReport) {
        if (transportLogged)
            return

        for (stats in report.statsMap.values) {
            if (stats.type != "transport")
                continue
            val members = stats.members
            val dtlsState = members["dtlsState"]
            val tlsVersion = members["tlsVersion"]
            val dtlsCipher = members["dtlsCipher"]
            val srtpCipher = members["srtpCipher"]
            // Transports without dtlsState are skipped; the flag stops later reports, while other
            // transports in the same report still get logged.
            if (dtlsState == null) {
                continue
            }

            val msg = "DTLS Transport: state=$dtlsState, tlsVersion=$tlsVersion, dtlsCipher=$dtlsCipher, srtpCipher=$srtpCipher"
            LOG.info(msg)
            events?.onLog(msg)
            transportLogged = true
        }
    }

    fun requestStats() {
        // The lambda runs on the library's callback thread.
        peerConnection?.getStats { report: RTCStatsReport ->
            logTransportStats(report)
            events?.onStats(report)
        }
    }

    private fun reportSdpFailure() {
        // Device make and model go with the event; the listener error is non-closing.
        val msg = "Mnfctr: " + Build.MANUFACTURER + " Mdl: " + Build.MODEL
        LunaEvent("Vulcan").put("SDP Error", msg)?.send()
        events?.onError("REMOTE_SDP_SET_FAILED", false)
    }

    /**
     * Observer callbacks log at once on the library thread and queue listener calls on the
     * executor.
     */
    override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
        LOG.info("Signaling State: {}", signalingState.name)
        executor.execute {

            events?.onLog("Signal State: " + signalingState.name)
        }
    }

    override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
        LOG.info("Ice Connection State: {}", iceConnectionState.name)
        executor.execute {
            // COMPLETED is reported as onIceGatheringComplete, the same call onIceGatheringChange
            // makes.
            when (iceConnectionState) {
                PeerConnection.IceConnectionState.CONNECTED -> events?.onConnected()
                PeerConnection.IceConnectionState.DISCONNECTED -> events?.onDisconnected()
                PeerConnection.IceConnectionState.CLOSED -> events?.onClosed()
                PeerConnection.IceConnectionState.FAILED -> events?.onFailed()
                PeerConnection.IceConnectionState.COMPLETED -> events?.onIceGatheringComplete()
                else -> {
                    LOG.debug("Unknown ICE connection state")
                }
            }
            events?.onLog("ICE State: " + iceConnectionState.name)
        }
    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) {
        executor.execute {
            LOG.debug("Ice Connection Receiving Change: $receiving")
        }
    }

    override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
        LOG.info("Ice Gathering State: {}", iceGatheringState.name)
        executor.execute {
            if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
                events?.onIceGatheringComplete()
            }
            LOG.debug("Ice Gathering Change: " + iceGatheringState.name)
        }
    }

    override fun onIceCandidate(iceCandidate: IceCandidate) {
        // State is read on the callback thread; candidates after CONNECTED are dropped before
        // queuing.
        if (peerConnection?.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED) {
            LOG.debug("Ice candidate arrived after connection. Ignoring!")
            return
        }
        executor.execute {
            if (iceCandidate.sdp.contains(" 127.0.0.1 ") || iceCandidate.sdp.contains(" ::1 ")) {
                // Ignore loopback addresses
                return@execute
            }
            events?.onIceCandidate(iceCandidate)
        }
    }

    /**
     * Calls the listener directly on the library thread, without queuing.
     */
    override fun onIceCandidateError(event: IceCandidateErrorEvent?) {
        LOG.info("Ice Candidates Error: {}", event?.errorText)
        events?.onLog("Ice Candidates Error: " + event?.errorText)
    }

    override fun onIceCandidatesRemoved(iceCandidates: Array<IceCandidate>) {
        executor.execute {
            events?.onLog("Ice Candidates Removed: " + iceCandidates.size)
            events?.onIceCandidatesRemoved(iceCandidates)
        }
    }

    /**
     * Also calls the listener directly, without the executor.
     */
    override fun onStandardizedIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
        LOG.info("Standardized Ice Connection State: {}", newState?.name)
        events?.onLog("Standardized Ice Connection State: " + newState?.name)
    }

    override fun onAddStream(mediaStream: MediaStream) {
        executor.execute {
            LOG.debug("On Add Stream: $mediaStream")
            val audioTracks = mediaStream.audioTracks
            val videoTracks = mediaStream.videoTracks
            // Only the first video and first audio track of the stream are attached.
            if (videoTracks.isNotEmpty()) {
                attachTrack(videoTracks[0])
            }
            if (audioTracks.isNotEmpty()) {
                attachTrack(audioTracks[0])
            }
        }
    }

    override fun onRemoveStream(mediaStream: MediaStream) {
        executor.execute { events?.onLog("On Remove Stream") }
    }

    override fun onDataChannel(dataChannel: DataChannel) {
        executor.execute { events?.onLog("On Data Channel") }
    }

    override fun onRenegotiationNeeded() {
        executor.execute { LOG.debug("On Renegotiation Needed") }
    }

    override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<MediaStream>) {
        executor.execute { attachTrack(rtpReceiver.track()) }
    }


    /**
     * Video tracks get localVideoSink and, in debug builds, the file renderer; an audio track is
     * kept so setRemoteAudioEnabled can mute it. Each call replaces the previous reference.
     */
    fun attachTrack(track: MediaStreamTrack?) {
        if (track is VideoTrack) {
            videoTrack = track

            videoTrack?.setEnabled(true)

            videoTrack?.addSink(localVideoSink)

            // Debug builds only.
            if (HttpLoggingConfig.isDebugBuild) {
                // Log stream to file
                videoFileRenderer?.also { videoTrack?.addSink(it) }
            }
        }
        if (track is AudioTrack) {
            remoteAudioTrack = track
            remoteAudioTrack?.setEnabled(true)
        }
    }

    override fun onTrack(transceiver: RtpTransceiver) {
        // No-op
    }

    /**
     * Runs directly on the library thread.
     */
    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {
        LOG.debug("PeerConnection State: " + newState?.name)
        events?.onLog("PeerConnection State: " + newState?.name)
    }

    /**
     * Callers run it on the executor and dispose the old connection first; it overwrites
     * peerConnection and audioSource without releasing them.
     */
    fun createPeerConnection(init: Boolean) {
        // TCP candidates are disabled and IPv6 is off on Wi-Fi, on top of the IPv6 field trial set
        // in init.
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
            bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
            sdpSemantics = this@WebRtcClient.sdpSemantics
            disableIPv6OnWifi = true
        }

        peerConnection = peerConnectionFactory?.createPeerConnection(rtcConfig, this)

        // Verbose WebRTC logging is for debug builds only.
        if (HttpLoggingConfig.isDebugBuild) {
            Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE)
        }

        val stream = peerConnectionFactory?.createLocalMediaStream("LUNA")
        if (hasAudioPermission && stream != null) {
            // The non-null stream implies the factory exists, so the audio track is non-null here.
            stream.addTrack(createLocalAudioTrack()!!)
        }

        // Unified Plan adds only the first audio track, tagged with the stream id; Plan B adds the
        // whole stream, even when it has no tracks.
        if (sdpSemantics == PeerConnection.SdpSemantics.UNIFIED_PLAN) {
            if (stream != null) {
                if (!stream.audioTracks.isNullOrEmpty()) {
                    peerConnection?.addTrack(stream.audioTracks[0], listOf(stream.id))
                }
            }
        } else if (sdpSemantics == PeerConnection.SdpSemantics.PLAN_B) {
            peerConnection?.addStream(stream)
        }

        // Only the first build after connectEvents or closeAfterDelay signals readiness; the
        // fallback rebuild passes false.
        if (init) events?.onReady()
    }

    /**
     * Audio device errors are reported as non-closing, on the executor.
     */
    private val audioRecordErrorCallback: JavaAudioDeviceModule.AudioRecordErrorCallback = object : JavaAudioDeviceModule.AudioRecordErrorCallback {
        override fun onWebRtcAudioRecordInitError(errorMessage: String) {
            LOG.error("onWebRtcAudioRecordInitError: $errorMessage")
            executor.execute { events?.onError(errorMessage, false) }
        }

        override fun onWebRtcAudioRecordStartError(errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode, errorMessage: String) {
            LOG.error("onWebRtcAudioRecordStartError: $errorCode. $errorMessage")
            executor.execute { events?.onError(errorMessage, false) }
        }

        override fun onWebRtcAudioRecordError(errorMessage: String) {
            LOG.error("onWebRtcAudioRecordError: $errorMessage")
            executor.execute { events?.onError(errorMessage, false) }
        }
    }

    private val audioTrackErrorCallback: JavaAudioDeviceModule.AudioTrackErrorCallback = object : JavaAudioDeviceModule.AudioTrackErrorCallback {
        override fun onWebRtcAudioTrackInitError(errorMessage: String) {
            LOG.error("onWebRtcAudioTrackInitError: $errorMessage")
            executor.execute { events?.onError(errorMessage, false) }
        }

        override fun onWebRtcAudioTrackStartError(errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode, errorMessage: String) {
            LOG.error("onWebRtcAudioTrackStartError: $errorCode. $errorMessage")
            executor.execute { events?.onError(errorMessage, false) }
        }

        override fun onWebRtcAudioTrackError(errorMessage: String) {
            LOG.error("onWebRtcAudioTrackError: $errorMessage")
            executor.execute { events?.onError(errorMessage, false) }
        }
    }


    /**
     * Creates a fresh source each call and overwrites audioSource, so the previous source must be
     * disposed first.
     */
    fun createLocalAudioTrack(): AudioTrack? {
        audioSource = peerConnectionFactory?.createAudioSource(audioConstraints)
        localAudioTrack = peerConnectionFactory?.createAudioTrack("LUNAa0", audioSource)
        localAudioTrack?.setEnabled(true)
        return localAudioTrack
    }


    /**
     * Listener for everything this client produces; createPeerConnection calls onReady, and most
     * other calls come from the executor thread.
     */
    interface WebRtcEvents {
        fun onLog(message: String)
        fun onLocalDescription(sdp  : SessionDescription)
        fun onRemoteDescription(sdp : SessionDescription)
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidatesRemoved(candidates: Array<IceCandidate>)
        fun onReady()
        fun onStats(rtcStatsReport: RTCStatsReport)
        fun onIceGatheringComplete()
        fun onDisconnected()
        fun onConnected()
        fun onFailed()
        fun onClosed()
        /**
         * closingError is true for peer-creation and local SDP failures and false for remote SDP
         * and audio device errors.
         */
        fun onError(description: String, closingError: Boolean)
    }

}
