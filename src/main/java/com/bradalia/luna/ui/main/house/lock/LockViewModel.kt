/*
 * Holds the screen state for a single lock and turns raw connection inputs into a connectivity
 * model for the UI. Callers push the lock, connection mode, status and remote flag in through
 * updateLock and updateConnectivityState. The connectivity flow combines these with bridge
 * support, module detection and a 30-second Wi-Fi signal cache, and broadcasts each result as an
 * ActiveLockState. Most UI flags live in one LockUiState flow updated by copy, while one-off
 * results go out through an unlimited message channel. The connectivity side work runs in a child
 * scope that is cancelled when that flow completes, and keep-alive calls are serialized by a mutex
 * so at most one handle is held.
 */
package com.bradalia.luna.ui.main.house.lock

import android.os.SystemClock
import androidx.annotation.GuardedBy
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.network.http.LunaApiService
import com.bradalia.luna.utils.Result
import com.tallevo.device.communication.command.ExtModuleCommand
import com.tallevo.device.core.model.DeviceId
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.AccessControlIntroNoticeController
import unnamed.ActiveLockState
import unnamed.ActiveLockSnapshotBroadcaster
import unnamed.AppFeatures
import unnamed.AppInjector
import unnamed.AppReviewPromptManager
import unnamed.SatisfactionRating
import unnamed.AppUpdateManager
import unnamed.BatteryStateManager
import unnamed.DeviceConnectionService
import unnamed.LockConnectivityState
import unnamed.getSeamlessConnectionOf
import unnamed.ConnectivityType2
import unnamed.ExtModuleMode
import unnamed.FeatureFlags
import unnamed.GetSignalStrengthUseCase
import unnamed.Connection
import unnamed.ConnectionType
import unnamed.RetryingDeviceCommander
import unnamed.SeamlessConnectionController
import unnamed.LockCapabilitiesRepository
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.LockUiState
import unnamed.LogProvider
import unnamed.ConnectivityState
import unnamed.NetworkStateProvider
import kotlinx.coroutines.rx2.await
import unnamed.failure
import unnamed.awaitFirstOrNull
import unnamed.getOrThrow
import unnamed.toConnectionStrength
import unnamed.toConnectionModel
import unnamed.success

/**
 * Created per lock through AssistedFactory, with lockId as the only assisted argument; every other
 * dependency comes from injection.
 */
class LockViewModel @AssistedInject constructor(
    @Assisted private val lockId: DeviceId,
    private val lockRepository: LockRepository,
    private val batteryStateManager: BatteryStateManager,
    private val deviceConnectionService: DeviceConnectionService,
    private val appFeatures: AppFeatures,
    private val augustApi: LunaApiService,
    private val appUpdateManager: AppUpdateManager,
    private val lockPolicyRepository: LockPolicyRepository,
    private val networkStateProvider: NetworkStateProvider,
    private val accessControlIntroNoticeController: AccessControlIntroNoticeController,
    private val appReviewPromptManager: AppReviewPromptManager,
    private val activeLockSnapshotBroadcaster: ActiveLockSnapshotBroadcaster,
    private val lockCapabilitiesRepository: LockCapabilitiesRepository,
    private val getSignalStrength: GetSignalStrengthUseCase,
) : ViewModel() {
    /**
     * Factory below calls create with the DeviceId it was given.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(deviceId: DeviceId): LockViewModel
    }

    companion object {
        private val LOG = LogProvider.getLogger("LockViewModel")
    }

    /**
     * The two feature flags are read once, blocking, when the view model is built, so later flag
     * changes do not reach an existing instance.
     */
    private val _uiState = MutableStateFlow(
        LockUiState(
            showConnectivityIndicator = appFeatures.getBlocking(FeatureFlags.enableNewConnectivityIndicator),
            showBatteryEducationBanner = false,
            showBanner = false,
            disableForceUnlockDialog = appFeatures.getBlocking(FeatureFlags.disableForceUnlockDialog),
        ),
    )

    // Child scope of viewModelScope that is cancelled once connectivity updates complete
    private val coroutineScope = CoroutineScope(
        viewModelScope.coroutineContext + SupervisorJob(viewModelScope.coroutineContext.job),
    )
    /**
     * With unlimited capacity, trySend in sendMessage fails only once the channel is closed, and
     * receiveAsFlow hands each message to just one collector.
     */
    private val messageChannel = Channel<UiMessage>(Channel.UNLIMITED)

    /**
     * Null until startCollectingBridgeInfo or updateDetectedModuleState writes it; each writer
     * copies the current value, so the field set by the other writer is kept.
     */
    private val bridgeInfoState = MutableStateFlow<BridgeInfo?>(null)
    /**
     * Last fetched Wi-Fi strength, stamped with elapsedRealtime so its age does not depend on the
     * wall clock.
     */
    private val signalStrengthCache = MutableStateFlow<CachedSignalStrength?>(null)
    /**
     * Checked in refreshWifiSignalStrengthIfNeeded so a new fetch is not started while one is
     * still active.
     */
    private var signalStrengthJob: Job? = null
    /**
     * Raw inputs from updateConnectivityState; they become a LockConnectivityState only inside
     * connectivityUpdates.
     */
    private val connectivityState = MutableStateFlow(ConnectivityDataHolder())

    /**
     * Read and written only inside seamlessConnectionMutex.withLock, in the start and stop
     * keep-alive methods.
     */
    @GuardedBy("seamlessConnectionMutex")
    private var keepAliveHandle: Connection? = null

    /**
     * Cold flow: nothing runs until getConnectivityFlow is collected. A change in the raw state,
     * bridge info or signal cache recombines all three; onEach runs side work with the full
     * triple, and only non-null connectivity reaches the collector. Writing a new cache entry
     * re-triggers the combine, so a fetched strength shows up in the next emission, and because
     * that entry is fresh, the repeat call to handleConnectivityUpdate does not fetch again.
     */
    private val connectivityUpdates: Flow<LockConnectivityState> =
        combine(
            connectivityState
                .map { holder -> holder.mode?.toConnectionModel(holder.status, holder.connectedRemotely) }
                .distinctUntilChanged(),
            bridgeInfoState,
            signalStrengthCache,
        ) { connectivity, bridgeInfo, cache ->
            Triple(
                connectivity?.let { applyCachedSignalStrength(it, cache) },
                bridgeInfo,
                cache,
            )
        }
            .onStart {
                // Starts the lock-to-bridge-support collector in coroutineScope each time
                // collection begins, so the supportsBridge input used by handleConnectivityUpdate
                // gets filled.
                startCollectingBridgeInfo()
            }
            .onEach { (connectivity, bridgeInfo, cache) ->
                handleConnectivityUpdate(connectivity, bridgeInfo, cache)
            }
            .mapNotNull { it.first }
            .distinctUntilChanged()
            .onCompletion {
                // Stop the child jobs and clear the broadcast snapshot
                coroutineScope.coroutineContext.cancel()
                // Cancelling the context cancels the child scope's job, which stops the bridge
                // collector, signal fetches and module queries started there.
                activeLockSnapshotBroadcaster.clear()
            }

    /**
     * Serializes startConnectionKeepAlive and stopConnectionKeepAlive, which each launch their own
     * coroutine, so a release cannot interleave with an acquire.
     */
    private val seamlessConnectionMutex = Mutex()

    /**
     * Runs after the property initializers above, so _uiState exists before these observers write
     * to it; all three run in viewModelScope and end when the view model is cleared.
     */
    init {
        // Start observing app update state and check for updates
        initAppUpdateObserver()
        // Start observing access control intro state
        collectAccessControlIntroState()
        // Collect the app review prompt state
        initAppReviewPromptObserver()
    }

    fun updateLock(lock: Lock) {
        _uiState.update {
            it.copy(lock = lock)
        }

        // Runs after the lock is stored because initAccessControlIntroNotice reads the lock back
        // from the state to decide ownership; in the reverse order it would see the previous lock.
        initAccessControlIntroNotice()
    }

    private fun handleConnectivityUpdate(
        connectivity: LockConnectivityState?,
        bridgeInfo: BridgeInfo?,
        cache: CachedSignalStrength?,
    ) {
        // Broadcasts every combined emission, including ones with null connectivity, so listeners
        // also see changes to bridge info alone.
        activeLockSnapshotBroadcaster.broadcast(
            ActiveLockState(
                lockId,
                connectivity,
                bridgeInfo?.bridgeDetected,
                bridgeInfo?.supportsBridge,
            ),
        )

        // Queries the module only while bridge detection is unknown, the lock supports a bridge
        // and BLE is connected. A successful status sets bridgeDetected and ends these queries,
        // but a failed one leaves it null, so the next qualifying emission queries again.
        if (bridgeInfo?.bridgeDetected == null &&
            bridgeInfo?.supportsBridge == true &&
            (connectivity as? LockConnectivityState.Bluetooth)?.status == LockConnectivityState.ConnectionStatus.Connected
        ) {
            updateDetectedModuleState()
        }

        connectivity?.let {
            refreshWifiSignalStrengthIfNeeded(
                connectivity = it,
                cache = cache,
            )
        }
    }

    /**
     * Refresh the signal strength if the connectivity is connected to wifi, and the cached info is stale
     */
    private fun refreshWifiSignalStrengthIfNeeded(
        connectivity: LockConnectivityState,
        cache: CachedSignalStrength?,
    ) {
        // Three guards in order: an active fetch, a cache under 30 seconds old, or a link that
        // fails isConnected each skip the fetch. Example: a cache stamped at 10,000 ms is still
        // used at 35,000 ms (25,000 elapsed) but is refetched at 41,000 ms (31,000 elapsed).
        if (signalStrengthJob?.isActive == true) {
            return
        }

        if (cache != null && isCacheFresh(cache)) {
            return
        }

        if (!isConnected(connectivity)) {
            return
        }

        signalStrengthJob = coroutineScope.launch {
            val result = getSignalStrength(lockId.id)
            if (result.isSuccess) {
                val signal = result.value
                // Writing the cache re-triggers the combine in connectivityUpdates, which applies
                // this strength to the next emission; a failure leaves the old cache, so a later
                // emission tries again.
                signalStrengthCache.value = CachedSignalStrength(
                    value = signal?.wifi.toConnectionStrength(),
                    elapsedRealtimeMs = SystemClock.elapsedRealtime(),
                )
                LOG.debug("Refreshed signal strength for $lockId: $signal")
            }
            if (result.isFailure) {
                LOG.warn("Failed to fetch signal strength for $lockId: ${result.error}")
            }
        }
    }

    /**
     * Used only for LockUpdateSuccess from updateLockInfo.
     */
    private fun sendMessage(message: UiMessage) {
        messageChannel.trySend(message).onFailure {
            LOG.error("Failed to send a message")
        }
    }

    /**
     * Calls deleteNotification with the batteryEducationFlow name; a non-2xx response is turned
     * into an HttpException, so it and network errors end up in the same log line.
     */
    fun sendNotifyBatteryEducationType() {
        viewModelScope.launch {
            try {
                val response = augustApi.deleteNotification("batteryEducationFlow")
                if (!response.isSuccessful) throw retrofit2.HttpException(response)
                LOG.info("Battery education notification sent successfully")
            } catch (e: Throwable) {
                LOG.errorWithThrowable("Failed to notify battery education", e)
            }
        }
    }

    /**
     * Set the setting for using remote access
     */
    fun setRemoteAccessEnabled(enabled: Boolean) {
        _uiState.update {
            it.copy(isRemoteAccessEnabled = enabled)
        }
    }

    /**
     * Set the setting for supporting the use of a bridge
     */
    fun setBridgeSupportEnabled(enabled: Boolean) {
        _uiState.update { it.copy(canSupportBridge = enabled) }
    }

    /**
     * Set the setting for showing the battery banner
     */
    fun setBatteryBannerEnabled(enabled: Boolean) {
        _uiState.update {
            it.copy(showBatteryBanner = enabled)
        }
    }

    /**
     * Shows the battery education banner once battery info is available for the lock
     */
    fun showBatteryEducationBanner() {
        // Suspends until the battery flow reports a low-battery value; while no value is low it
        // keeps waiting until the view model is cleared, and nothing changes.
        viewModelScope.launch {
            val batteryInfo = getBatteryInfoFlow()
                .filterNotNull()
                .firstOrNull { it.isLowBattery() }
            if (batteryInfo != null) {
                _uiState.update { it.copy(showBatteryEducationBanner = true) }
            }
        }
    }

    fun showBanner() {
        _uiState.update {
            it.copy(showBanner = true)
        }
    }

    /**
     * Recomputes supportsBridge each time a different lock is stored. Capabilities come from the
     * lock, falling back to the local repository, and when neither has them supportsBridge is
     * false. Example: an owned lock that can pair multiple BLE connections, has no integrated
     * Wi-Fi and no bridge gives true; any one of these failing gives false.
     */
    private fun startCollectingBridgeInfo() {
        _uiState
            .map { it.lock }
            .filterNotNull()
            .distinctUntilChanged()
            .onEach { lock ->
                val capabilities = lock.capabilities ?: lockCapabilitiesRepository.local().get(lock.id)
                val hasIntegratedWiFi = capabilities != null && capabilities.hasIntegratedWiFi
                val canPairMultipleBleConnections =
                    capabilities != null && capabilities.canPairMultipleBleConnections()
                bridgeInfoState.update {
                    val currentInfo = it ?: BridgeInfo()
                    currentInfo.copy(
                        supportsBridge = canPairMultipleBleConnections &&
                            !hasIntegratedWiFi &&
                            !lock.hasBridge() &&
                            User.currentUser().owns(lock),
                    )
                }
            }
            .launchIn(coroutineScope)
    }

    fun startConnectionKeepAlive() {
        viewModelScope.launch {
            seamlessConnectionMutex.withLock {
                // With the flag off nothing happens, and any existing handle is left as it is.
                if (appFeatures.get(FeatureFlags.enhancedLockCircleLogic)) {
                    val deviceConnection = deviceConnectionService.getConnectionManager(lockId)

                    // Wait up to five seconds for a BLE connection
                    val bleConnected = deviceConnection.findConnection<RetryingDeviceCommander>(ConnectionType.BLE)
                        ?.connectedFlow
                        ?.awaitFirstOrNull(5000L) { it }

                    // A null result, whether no BLE commander was found or the wait produced
                    // nothing, counts as not connected and releases any current handle. The old
                    // handle is released before a new one is acquired, so repeated calls never
                    // hold two.
                    if (bleConnected ?: false) {
                        LOG.info("Enabling connections keep-alive for $lockId...")
                        releaseConnectionKeepAlive()
                        // The acquired handle stays held until a later start or stop call releases
                        // it.
                        keepAliveHandle = deviceConnection.seamlessConnection
                            .createLock(
                                SeamlessConnectionController.KeepAliveRuleType.WhenAppActive,
                                SeamlessConnectionController.ConnectionMode.KeepBest(ConnectionType.BLE, true),
                                setOf(
                                    ConnectionType.BLE,
                                    ConnectionType.WIFI,
                                ),
                                "LockViewModel",
                            )
                            .acquire()
                    } else {
                        releaseConnectionKeepAlive()
                    }
                }
            }
        }
    }

    fun stopConnectionKeepAlive() {
        viewModelScope.launch {
            seamlessConnectionMutex.withLock {
                releaseConnectionKeepAlive()
            }
        }
    }

    @GuardedBy("seamlessConnectionMutex")
    private fun releaseConnectionKeepAlive() {
        keepAliveHandle?.let { handle ->
            LOG.info("Releasing connections keep-alive for $lockId...")
            handle.release()
        }
        keepAliveHandle = null
    }

    /**
     * Fields stay null or false until updateConnectivityState sets them; a null mode makes the
     * mapped connectivity null, which connectivityUpdates drops.
     */
    data class ConnectivityDataHolder(
        val mode: LockConnectionController.ConnectionMode? = null,
        val status: Lock.LockStatus? = null,
        val connectedRemotely: Boolean = false,
    )

    /**
     * Null means not yet known: supportsBridge comes from the lock's capabilities, and
     * bridgeDetected comes from the module status query.
     */
    data class BridgeInfo(
        val supportsBridge: Boolean? = null,
        val bridgeDetected: Boolean? = null,
    )

    sealed class UiMessage {
        data class LockUpdateSuccess(val lock: Lock) : UiMessage()
    }

    /**
     * Whether the connection can report a Wi-Fi signal strength
     */
    fun isConnected(connectivity: LockConnectivityState): Boolean {
        // A Wi-Fi link counts when connected; a seamless link counts only when connected and also
        // remote; every other state is false. This gates both the signal fetch and applying the
        // cached strength.
        return when (connectivity) {
            is LockConnectivityState.Wifi ->
                connectivity.status == LockConnectivityState.ConnectionStatus.Connected

            is LockConnectivityState.Seamless ->
                connectivity.status == LockConnectivityState.ConnectionStatus.Connected && connectivity.connectedRemotely

            else ->
                false
        }
    }

    /**
     * Get the current module status
     */
    private fun updateDetectedModuleState() {
        // Runs in the child scope, so it is cancelled together with the connectivity flow.
        coroutineScope.launch {
            // The connection lookup can throw. Those errors are caught here and logged
            // below, separately from a failed send.
            val result = try {
                val extModule = deviceConnectionService.getSeamlessConnectionOf(lockId)

                val status = extModule.execute(
                    ExtModuleCommand(
                        ExtModuleCommand.ExtModuleAction.GetStatus,
                    ),
                )

                if (status.isFailure) {
                    LOG.errorWithThrowable("Unable to get module status.", status.error)
                }

                if (status.isSuccess) {
                    // bridgeDetected becomes true only for a Wi-Fi module reported as UNJOINED;
                    // any other type or status records false, which also stops further queries
                    // from handleConnectivityUpdate.
                    val notification = status.value!!
                    bridgeInfoState.update { oldState ->
                        val current = oldState ?: BridgeInfo()
                        current.copy(
                            bridgeDetected = notification.moduleType == ConnectivityType2.WIFI &&
                                notification.moduleStatus == ExtModuleMode.UNJOINED,
                        )
                    }
                }
                // A failed status is still wrapped as success here, so its error is logged once
                // above; only a thrown exception reaches the log below.
                success(status)
            } catch (e: Throwable) {
                failure(e)
            }

            if (result.isFailure) {
                LOG.errorWithThrowable("Failed to get module status.", result.error)
            }
        }
    }

    /**
     * Runs on Dispatchers.IO. On success it sends a one-off LockUpdateSuccess with the lock
     * returned by the repository, not the one passed in; failures are only logged.
     */
    fun updateLockInfo(lock: Lock) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                success(lockRepository.updateLock(lock).await())
            } catch (e: Throwable) {
                failure(e)
            }
            if (result.isSuccess) {
                sendMessage(UiMessage.LockUpdateSuccess(result.value!!))
            }
            if (result.isFailure) {
                LOG.errorWithThrowable("Error Updating lock", result.error)
            }
        }
    }

    private data class CachedSignalStrength(
        val value: LockConnectivityState.SignalStrength,
        val elapsedRealtimeMs: Long,
    )

    /**
     * Returns connectivity unchanged unless it passes isConnected and a cache under 30 seconds old
     * exists; then only Wi-Fi and seamless states get the cached strength. A stale cache is
     * ignored here even before a refresh replaces it.
     */
    private fun applyCachedSignalStrength(
        connectivity: LockConnectivityState,
        cache: CachedSignalStrength?,
    ): LockConnectivityState {
        if (!isConnected(connectivity) || cache == null) {
            return connectivity
        }

        val cachedSignalStrength = cache
            .takeIf { isCacheFresh(it) }
            ?.value
            ?: return connectivity

        return when (connectivity) {
            is LockConnectivityState.Wifi -> connectivity.copy(strength = cachedSignalStrength)
            is LockConnectivityState.Seamless -> connectivity.copy(strength = cachedSignalStrength)
            else -> connectivity
        }
    }

    /**
     * elapsedRealtime only moves forward, so clock changes cannot skew the age; under 30,000 ms is
     * fresh, and exactly 30,000 ms already counts as stale.
     */
    private fun isCacheFresh(cache: CachedSignalStrength): Boolean {
        val elapsedMs = SystemClock.elapsedRealtime() - cache.elapsedRealtimeMs
        return elapsedMs < 30_000L
    }

    /**
     * Cold: each collection fetches the policy again and emits a single value. Email, push or text
     * set to true gives true, and null counts as false. Example: email null, push false, text true
     * emits true. A failure is logged and emits false.
     */
    fun batteryNotificationsEnabled(): Flow<Boolean> =
        flow {
            val policy = lockPolicyRepository.getLockPolicy(lockId.id)
            if (policy is Result.Success) {
                val lockPolicyResponse = policy.value
                emit(
                    lockPolicyResponse.batteryEmail == true ||
                        lockPolicyResponse.batteryPush == true ||
                        lockPolicyResponse.batteryText == true,
                )
            }
            if (policy is Result.Failure) {
                LOG.errorWithThrowable("Error fetching lock policy for battery notifications", policy.error)
                emit(false)
            }
        }

    // region Battery Info
    @OptIn(ExperimentalCoroutinesApi::class)
    fun getBatteryInfoFlow(): Flow<BatteryInfo?> {
        // Because of take(1), only the first non-null lock is used: later lock changes do not
        // switch the battery source, and the flow waits until a lock is stored.
        return _uiState.map { it.lock }
            .distinctUntilChanged()
            .mapNotNull { it }
            .take(1)
            .flatMapLatest { lock ->
                batteryStateManager.observeBatteryInfo(lock.deviceId)
            }
    }

    /**
     * Hides the education banner, shows the regular banner and reports the education step through
     * sendNotifyBatteryEducationType.
     */
    fun onBatteryEducationShown() {
        _uiState.update { it.copy(showBatteryEducationBanner = false, showBanner = true) }
        sendNotifyBatteryEducationType()
    }

    /**
     * Reset the battery education flags
     */
    fun resetUiFlags() {
        _uiState.update {
            it.copy(
                showBatteryEducationBanner = false,
                showBanner = false,
            )
        }
    }

    /**
     * Same as onBatteryEducationShown, but without turning on the regular banner.
     */
    fun dismissBatteryEducation() {
        _uiState.update { it.copy(showBatteryEducationBanner = false) }
        sendNotifyBatteryEducationType()
    }

    // endregion

    // region App Update
    private fun initAppUpdateObserver() {
        // Starts a check and then observes its result. Network state is read only when a manager
        // flow emits, so coming online later changes nothing until the next emission.
        checkIfAppUpdateRequired()

        // Update prompts are only shown while online
        combine(
            appUpdateManager.shouldShowAppUpdateDialog(),
            appUpdateManager.shouldShowAppUpdateBanner(),
        ) { showDialog, showBanner ->
            val isOnline = networkStateProvider.getNetworkState() == ConnectivityState.ONLINE
            _uiState.update {
                it.copy(
                    showAppUpdateDialog = showDialog && isOnline,
                    showAppUpdateBanner = showBanner && isOnline,
                )
            }
        }.launchIn(viewModelScope)
    }

    fun checkIfAppUpdateRequired() {
        viewModelScope.launch {
            appUpdateManager.checkIfAppUpdateRequired()
        }
    }

    fun onAppUpdateDialogDismissed() {
        viewModelScope.launch {
            appUpdateManager.start()
        }
    }

    /**
     * Returns the launched Job, while the other handlers return Unit.
     */
    fun onAppUpdateBannerDismiss() =
        viewModelScope.launch {
            appUpdateManager.refresh()
        }

    // endregion

    // region App Review

    private fun initAppReviewPromptObserver() {
        // Two coroutines: one triggers the check, and the other copies every emitted value into
        // showAppReviewPrompt until the view model is cleared.
        viewModelScope.launch {
            appReviewPromptManager.checkIfAppReviewPromptRequired()
        }
        viewModelScope.launch {
            appReviewPromptManager.shouldShowAppReviewPrompt().collect { show ->
                _uiState.update { it.copy(showAppReviewPrompt = show) }
            }
        }
    }

    fun onAppReviewPromptDismissed(selectedOption: SatisfactionRating) {
        viewModelScope.launch {
            appReviewPromptManager.onAppReviewPromptDismiss(selectedOption)
        }
    }

    /**
     * Writes the same showAppReviewPrompt field as the observer, so the manager's next emission
     * overwrites it.
     */
    fun setShowSatisfactionPrompt(show: Boolean) = _uiState.update { it.copy(showAppReviewPrompt = show) }

    fun setShowAppReviewDialog(show: Boolean) = _uiState.update { it.copy(showAppReviewDialog = show) }

    fun setShowFeedbackDialog(show: Boolean) = _uiState.update { it.copy(showFeedbackDialog = show) }

    // endregion

    // region Access Control Intro

    fun initAccessControlIntroNotice() {
        // Reads the lock when the coroutine runs; with no lock stored yet, the user counts as not
        // an owner.
        viewModelScope.launch {
            val lock = getCurrentUiState().lock
            val isOwner = lock != null && lock.hasOwner(User.currentUser())
            accessControlIntroNoticeController.start(isOwner)
        }
    }

    fun collectAccessControlIntroState() {
        accessControlIntroNoticeController.noticeStateFlow
            .onEach { notice ->
                _uiState.update {
                    it.copy(
                        accessControlIntroNotice = notice,
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    fun onAccessControlLearnMoreClicked() {
        viewModelScope.launch {
            accessControlIntroNoticeController.onBannerLearnMoreClicked()
        }
    }

    fun dismissAccessControlIntro() {
        accessControlIntroNoticeController.onBannerDismissed()
    }

    // endregion

    fun getMessages(): Flow<UiMessage> = messageChannel.receiveAsFlow()

    /**
     * A snapshot only; use getUiStateFlow to observe changes.
     */
    fun getCurrentUiState(): LockUiState = _uiState.value

    /**
     * Null arguments keep the stored value, so callers pass only what changed, and mode and status
     * cannot be set back to null. Example: passing only lockStatus keeps the earlier mode and
     * remote flag.
     */
    fun updateConnectivityState(
        mode: LockConnectionController.ConnectionMode? = null,
        lockStatus: Lock.LockStatus? = null,
        connectedRemotely: Boolean? = null,
    ) {
        connectivityState.update {
            it.copy(
                mode = mode ?: it.mode,
                status = lockStatus ?: it.status,
                connectedRemotely = connectedRemotely ?: it.connectedRemotely,
            )
        }
    }

    fun getUiStateFlow(): StateFlow<LockUiState> = _uiState

    /**
     * Returns the same cold flow each time. Each collector starts another bridge collector through
     * onStart, and on completion cancels the shared child scope.
     */
    fun getConnectivityFlow(): Flow<LockConnectivityState> = connectivityUpdates

    class Factory(
        private val deviceId: DeviceId,
        private val assistedFactory: AssistedFactory = AppInjector.component().lockViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            // key, modelClass and handle are ignored; every request builds a LockViewModel for
            // deviceId and casts it to T without a check.
            return assistedFactory.create(deviceId) as T
        }
    }
}
