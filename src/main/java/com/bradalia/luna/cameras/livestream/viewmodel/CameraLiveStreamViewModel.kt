/*
 * Runs a doorbell camera live stream for the screen. startVideoStream loads the linked lock and
 * wakes the camera if it is in standby, then attaches and starts a DoorbellCall with this view
 * model as its listener. The call's callbacks move screenState between Loading, Connected,
 * Disconnected and Error. liveStreamState holds the UI model and is changed only through copy
 * updates. The rebuilding flag, set on hang-up, hides the timeout error and swallows one
 * disconnect until the remote connects again. Lock status and lock commands run as Rx
 * subscriptions kept in disposables, which onCleared disposes before it closes the call.
 */
package com.bradalia.luna.cameras.livestream.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.system.bridge.LunaBridgeController
import com.bradalia.luna.system.videostream.DoorbellAudioManager
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer
import java.util.UUID
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.webrtc.RTCStatsReport
import unnamed.CompositeDisposable
import unnamed.DeviceOnlineHelper
import unnamed.DoorbellCall
import unnamed.DoorbellRepository
import unnamed.IconType
import unnamed.LiveStreamScreenModel
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.LockRepository
import unnamed.MainScheduler
import unnamed.MediaStoreSaver
import unnamed.ScreenState
import unnamed.awaitSingle

/**
 * callController stays null until startVideoStream runs, and every call on it is null-safe, so the
 * renderer, audio and video setters do nothing before a stream is started.
 */
class CameraLiveStreamViewModel(
    private val bridgeController: LunaBridgeController,
    private val lockRepository: LockRepository,
    private val doorbellRepository: DoorbellRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val doorbellAudioManager: DoorbellAudioManager,
    private val cameraSnapshotManager: MediaStoreSaver,
    private val context: Application
) : ViewModel(), DoorbellCall.CallListener {
    /**
     * Set by startVideoStream. While it is null, refreshLockStatus and operateLock do nothing.
     */
    private var lock: Lock? = null
    private var callController: DoorbellCall? = null
    /**
     * True from onHangUp until onRemoteConnected, or until the first onRemoteDisconnect after it.
     */
    private var rebuilding = false
    /**
     * Taken when startVideoStream runs. onRemoteConnected uses it to log how many milliseconds the
     * connection took.
     */
    private var startTimeMillis = 0L

    // Volume level listener
    private val volumeListener = object : DoorbellAudioManager.VolumeListener {
        override fun onVolumeNormal() {
            // Enable speaker
            updateSpeakerState(true)
        }

        override fun onVolumeLow() {
            // Disable speaker
            updateSpeakerState(false)
        }
    }

    /**
     * The cast widens the flow's type so it can later hold Error, Connected and Disconnected as
     * well as Loading.
     */
    private val screenState = MutableStateFlow(ScreenState.Loading as ScreenState)
    val screenStateFlow: StateFlow<ScreenState>
        get() = screenState.asStateFlow()

    private val liveStreamState = MutableStateFlow(LiveStreamScreenModel.DEFAULT)
    val liveStreamStateFlow: StateFlow<LiveStreamScreenModel> = liveStreamState.asStateFlow()


    /**
     * Holds the subscriptions from refreshLockStatus and operateLock. onCleared disposes them.
     */
    private val disposables = CompositeDisposable()
    override fun onTextReceived(text: String) {
        // Only this exact text is handled and any other text is ignored. While a rebuild is
        // pending, the timeout does not reach the screen.
        if (text == "EVENT_CONNECTION_TIMEOUT") {
            if (rebuilding.not()) {
                screenState.update { ScreenState.Error("Connection Timeout") }
            }
        }
    }

    override fun onHangUp() {
        // We can attempt to rebuild the stream here
        rebuilding= true
        // Nothing restarts the call here. The flag only changes how onTextReceived and
        // onRemoteDisconnect react.
        logger.debug("Attempting to rebuild stream")

    }

    /**
     * Stats reports are ignored.
     */
    override fun onStatsReport(rtcStatsReport: RTCStatsReport) {
    }
    /**
     * Returns true when the refreshed doorbell reports online. In standby it returns true only if
     * the backend accepts the wake-up and DeviceOnlineHelper sees "webrtc-ready" within 30
     * seconds. A missing id or any other status gives false.
     */
    suspend fun wakeUpCameraIfNecessary(doorbellToWake: Doorbell): Boolean {
        val resp = doorbellRepository.refreshDoorbell(doorbellToWake).awaitSingle()
        val doorbellId = resp.id ?: return false

        when (resp.status) {
            "doorbell_call_status_online" -> {
                logger.info("Camera ${doorbellToWake.name} is online!")
                return true
            }
            "standby" -> {
                logger.info("Dispatching a tcp wake up call to camera: ${doorbellId}")
                // Both jobs are children of this scope and run at the same time, so the wait for
                // "webrtc-ready" is already running while the wake-up request goes out.
                return coroutineScope {
                    val apiResponseProcess = async { doorbellRepository.requestTCPWakeUp(doorbellId) }
                    val tcpWebrtcReadyProcess = async { DeviceOnlineHelper(resp)
                    .waitForStatus("webrtc-ready", 30.seconds)}
                        if (apiResponseProcess.await() == false) {
                            logger.warn("Backend failed to send wakeup to camera")
                            // Without this cancel, coroutineScope would keep waiting up to 30
                            // seconds for the status wait, even though the result is already
                            // false.
                            tcpWebrtcReadyProcess.cancel()
                            return@coroutineScope false

                        }
                    else {
                        // A null from waitForStatus means the camera did not reach "webrtc-ready"
                        // in time, and that counts as not woken.
                        val awakenedDoorbell = tcpWebrtcReadyProcess.await()
                        if (awakenedDoorbell == null) {
                            return@coroutineScope false
                        }

                            else {
                                return@coroutineScope true
                            }

                    }
                    }
            }
            else -> {
                logger.error("Camera is offline!")
                return false
            }

        }
    }

    override fun onRemoteConnected() {
        logger.info("Live stream established after: ${System.currentTimeMillis() - startTimeMillis} ms")
        // Clearing the flag here makes a later disconnect show Disconnected again.
        rebuilding = false
        screenState.update { ScreenState.Connected }
        // Audio starts only once the remote is connected. From then on, volumeListener switches
        // the speaker state when the volume turns low or normal.
        doorbellAudioManager.startDoorbellAudio(0, volumeListener)
        updateSpeakerState(true)
    }


    /**
     * The fetched status replaces lockStatus on the main thread. A failure is only logged and the
     * old status stays.
     */
    private fun refreshLockStatus() {
        lock?.let {
            disposables.add(
                bridgeController.fetchStatus(it)
                    .observeOn(MainScheduler.mainThread())
                    .subscribe({ status ->
                        liveStreamState.update { state ->
                            state.copy(lockStatus = status)
                        }
                    }) {
                        logger.error("Error getting lock status for streaming doorbell")
                    }
            )
        }
    }

    override fun onFailure(message: String) {
        logger.debug("onDebugMessage: $message")

    }


    override fun onRemoteStateChanged(state: String?, async: Boolean) {
        // Any remote state change is shown as an error that carries the state text.
        screenState.update { ScreenState.Error(state ?: "") }
    }

    fun operateLock() {
        lock?.let {
            val status = bridgeController.getRemoteLockStatus(it)
            // Picks the command that moves the lock from its current state: LOCKED sends UNLOCK,
            // UNLOCKED sends LOCK, SECURE sends SECURE. Any other state sends STATUS, which only
            // asks for the status again.
            val operation = when (status.lockState) {
                Lock.LockStatus.LOCKED -> Bridge.BridgeOperation.UNLOCK
                Lock.LockStatus.UNLOCKED -> Bridge.BridgeOperation.LOCK
                Lock.LockStatus.SECURE -> Bridge.BridgeOperation.SECURE
                else -> {
                    logger.error("User attempted to operate lock in state: ${status.lockState}")
                    Bridge.BridgeOperation.STATUS
                }
            }
            // Whatever status the bridge returns after the command replaces lockStatus.
            disposables.add(
                bridgeController.sendCommand(it, operation)
                    .observeOn(MainScheduler.mainThread())
                    .subscribe({ status ->
                        liveStreamState.update { state ->
                            state.copy(lockStatus = status)
                        }
                    }) {
                        logger.error("Error performing lock operation during livestream")
                    }
            )
        }
    }

    override fun onRemoteDisconnect() {
        // The first disconnect after a hang-up is swallowed and clears the flag. Any later
        // disconnect sets Disconnected.
        if (rebuilding) {
            rebuilding = false
            return
        }
        screenState.update { ScreenState.Disconnected }

    }

    fun handleSnapshot(bitmap: Bitmap) {
        // The bitmap is saved only if startSnapshot raised the flag. The flag is cleared either
        // way, so one startSnapshot saves at most one bitmap.
        if(liveStreamState.value.isTakingSnapshot) saveSnapshot(bitmap)
        liveStreamState.update {
            it.copy(isTakingSnapshot = false)
        }
    }
    fun restartVideoStream(camera :Doorbell) {
        // The old call is closed and Disconnected is set first. startVideoStream then launches in
        // the background, so this returns before the new stream is connected.
        stopVideoStream()
        startVideoStream(camera)

    }
    fun restoreAudio() {
        doorbellAudioManager.restoreAudio()
    }
    private fun saveSnapshot(cameraSnapshotBitmap: Bitmap) {
        // Each file gets a fresh random UUID as its name. The returned uri is kept as
        // lastSnapshotUri.
        val uri = cameraSnapshotManager.saveBitmap(cameraSnapshotBitmap, "Pictures/Livestream", "${UUID.randomUUID()}.jpeg")
        liveStreamState.update { it.copy(lastSnapshotUri = uri) }
    }


    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(CameraLiveStreamViewModel::class.java)
    }

    /**
     * Subscriptions are disposed before the call is closed. viewModelScope then cancels any start
     * that is still running.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        stopVideoStream()
    }

    fun setLandscape() {
        liveStreamState.update { it.copy(isPortrait = false) }
    }

    fun setMicrophoneMuted(isMicrophoneMuted: Boolean) {
        doorbellAudioManager.setMicrophoneMuted(isMicrophoneMuted)
    }

    fun setPortrait() {
        liveStreamState.update { it.copy(isPortrait = true) }
    }

    /**
     * The spotlight (white LED) state as the camera settings report it; null while unknown.
     */
    fun setSpotlightEnabled(enabled: Boolean?) {
        // The value is stored as given, so null keeps the spotlight state unknown.
        liveStreamState.update { it.copy(isSpotlightOn = enabled) }
    }

    fun setHasConnectedLock(hasConnectedLock:Boolean?) {
        liveStreamState.update {
            // A null argument counts as no connected lock.
            it.copy( hasConnectedLock = hasConnectedLock == true)
        }
    }

    /**
     * Runs on coroutineDispatcher inside viewModelScope. The new DoorbellCall replaces
     * callController before the wake-up, so stopVideoStream can close it while the wake-up is
     * still running.
     */
    fun startVideoStream(doorbell: Doorbell) = viewModelScope.launch(coroutineDispatcher) {
        callController = DoorbellCall.create(doorbell)
        startTimeMillis = System.currentTimeMillis()
        val lock = lockRepository.loadLockById(doorbell.lockId)
        this@CameraLiveStreamViewModel.lock = lock
        screenState.update { ScreenState.Loading }
        // The lock is shown only if the doorbell has a lock and the loaded lock has a bridge. A
        // lock that failed to load counts as no lock.
        val hasLock = doorbell.hasLock() && lock?.hasBridge() == true
        liveStreamState.update {
           it.copy(title = doorbell.name, hasConnectedLock = hasLock)
        }
        // The call is attached and started only after the camera is confirmed awake. Otherwise the
        // screen shows an error.
        if (wakeUpCameraIfNecessary(doorbell)) {
            callController?.attach(doorbell, context)
            callController?.start(this@CameraLiveStreamViewModel)
        } else screenState.update { ScreenState.Error("Error waking up camera") }
        // Runs whether or not the wake-up worked, so the lock status still loads for the screen.
        refreshLockStatus()
    }

    fun stopVideoStream() {
        callController?.close()
        // Sets Disconnected straight away, without waiting for the call to report it.
        screenState.update { ScreenState.Disconnected }
    }

    fun startSnapshot() {
        // Indicate we are taking a snapshot
        liveStreamState.update { it.copy(isTakingSnapshot = true) }
    }

    // Function to update the speaker state
    fun updateSpeakerState(isVolumeNormal: Boolean) {
        callController?.setMicrophoneMuted(isVolumeNormal)

        val iconType = if (isVolumeNormal) {
            IconType.SPEAKER_ENABLED
        } else {
            IconType.SPEAKER_SLASH
        }

        // Update the speaker state and display appropriate icon feedback
        liveStreamState.update { currentState ->
            currentState.copy(
                enableIncomingSound = isVolumeNormal,
                currentDisappearingIcon = iconType
            )
        }
    }


    fun setOutgoingSound(enableOutgoingSound:Boolean) {
        callController?.setVideoEnabled(enableOutgoingSound)
        // The microphone is muted exactly when outgoing sound is off, so enabling outgoing sound
        // unmutes it.
        setMicrophoneMuted(enableOutgoingSound.not())
        logger.info("Setting outgoing sound to :$enableOutgoingSound")
        liveStreamState.update { it.copy(enableOutgoingSound = enableOutgoingSound,
            currentDisappearingIcon = if(enableOutgoingSound) IconType.MIC else IconType.MIC_SLASH) }
    }

    // Function to toggle the recording state
    fun toggleRecording() {
        // The icon comes from the state before the toggle: going from off to on shows
        // VIDEO_CAMERA, and on to off shows VIDEO_CAMERA_SLASH. Only the flag changes; nothing
        // here starts a recording.
        liveStreamState.update { currentState ->
            currentState.copy(
                isRecording = !currentState.isRecording,
                currentDisappearingIcon = if (!currentState.isRecording) {
                    IconType.VIDEO_CAMERA
                } else {
                    IconType.VIDEO_CAMERA_SLASH
                }
            )
        }
    }

    fun setRemoteRenderer(surface: TextureViewRenderer) {
        // Has no effect until startVideoStream has created the call.
        callController?.setRemoteRenderer(surface)
    }


}
