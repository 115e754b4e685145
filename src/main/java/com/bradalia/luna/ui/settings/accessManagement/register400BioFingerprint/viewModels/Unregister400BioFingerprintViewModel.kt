/*
 * Removes one user's fingerprint from a lock, either over a direct Bluetooth connection or through
 * the lock's Wi-Fi bridge, and reports each outcome to the screen. Startup loads the lock into UI
 * state, starts watching the lock's connection state and the phone's Bluetooth adapter, and
 * fetches device resource info whose web links back the help buttons. Results leave through three
 * streams: an unlimited channel of one-shot success or failure messages, a shared flow of redirect
 * steps, and a state flow of UI state. When a Bluetooth connect fails, the code checks the bridge
 * instead, and the Wi-Fi delete checks the bridge again before it runs.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.utils.getOrDefault
import com.bradalia.luna.utils.toResult
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException
import com.tallevo.foundation.util.BluetoothState
import com.tallevo.foundation.util.BluetoothStateProvider
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppLogging
import unnamed.BridgeRepository
import unnamed.DisconnectionReason
import unnamed.ConnectionState
import unnamed.DeviceConnectionService
import unnamed.FingerprintEvent
import unnamed.FingerprintErrors
import unnamed.FingerprintOperations
import unnamed.FingerprintUiState
import unnamed.HouseRepository
import unnamed.DeviceConnection2
import unnamed.LockRepository
import unnamed.OAuthStep
import unnamed.Result
import unnamed.failure
import unnamed.isReady
import unnamed.connectionType
import unnamed.success

/**
 * lockID and userID stay fixed for the life of the view model and go into every delete call.
 * coroutineDispatcher runs the startup load, both deletes and the connect attempt, while the
 * redirect and observation coroutines run on viewModelScope's default dispatcher.
 */
class Unregister400BioFingerprintViewModel(
    val lockRepository: LockRepository,
    private val bridgeRepository: BridgeRepository,
    private val houseRepository: HouseRepository,
    private val lockID: String,
    private val userID: String,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val deviceConnectionService: DeviceConnectionService,
    context: Context
) : ViewModel() {

    // Placeholder for last seen event
    private var lastEvent: FingerprintEvent? = null

    /**
     * Built here rather than passed in, and used only by loadDeviceResourceFor.
     */
    private val deviceResourceClient = unnamed.DeviceResourceRepository()
    /**
     * isDeviceReady destructures this state by position (second component lock, third response),
     * so reordering FingerprintUiState's properties changes what it reads.
     */
    private val uiState = MutableStateFlow(FingerprintUiState())

    /**
     * With unlimited capacity, a send fails only once the channel is closed, and nothing here
     * closes it. receiveAsFlow hands each message to exactly one collector.
     */
    private val messages: Channel<OperationResult<ScreenMessage>> = Channel(Channel.UNLIMITED)
    /**
     * No replay and no buffer, so a redirect emitted while nobody collects is lost, and emit waits
     * for any active collectors.
     */
    private val eventFlow = MutableSharedFlow<OAuthStep>()
    /**
     * Only the provider is kept; the context is not stored.
     */
    private val bluetoothStateProvider = BluetoothStateProvider.getOrCreate(context)

    // UIState Events
    sealed class ScreenMessage {
        object FingerprintDeleted : ScreenMessage()
        object BridgeOnline : ScreenMessage()
        object BluetoothConnected : ScreenMessage()
    }

    /**
     * If the lock is not found, nothing else starts: no observation, no resource load, and lock
     * stays null in UI state.
     */
    init {
        viewModelScope.launch(coroutineDispatcher) {
            lockRepository.getLock(lockID)?.let { lock ->
                uiState.update { it.copy(lock = lock) }
                observeLockBluetooth(lock)

                loadDeviceResourceFor(lock.serial)
            }
        }
    }

    // Emit an event that opens a support web page
    private fun emitSupportEvent(url: String): Job =
        viewModelScope.launch {
            // The support URL reaches the screen as a Redirect step on eventsFlow.
            eventFlow.emit(OAuthStep.Redirect(url))
        }

    // Bluetooth connection
    private suspend fun getBleConnection(): DeviceConnection2 =
        deviceConnectionService.getConnectionManager(
            DeviceId.forLock(lockID)
        ).getConnection(
            connectionType(DeviceConnection2::class)
        )

    // Map operation errors to failure messages
    private fun handleError(error: AugustError) {
        // Four credential and delete API codes map to AuthFailure, the keypad-clear command to
        // ScanFailure, and a closed Bluetooth state to BluetoothError. Any other code also maps to
        // ScanFailure. For example, DELETE_LOAD_COMMIT_FAILED gives AuthFailure.
        when (error.code) {
            AugustInternalOperationException.ErrorCode.CREDENTIAL_LOAD_COMMIT_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.CREDENTIAL_LOAD_INTENT_API_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.DELETE_LOAD_INTENT_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.DELETE_LOAD_COMMIT_FAILED.internalCode -> emitMessage(
                OperationResult.Failure.newEventFailureWithCause(
                    "api call for event Failed " + error.message,
                    FingerprintErrors.AuthFailure,
                )
            )

            AugustInternalOperationException.ErrorCode.CMD_KEYCODE_CLEAR_FAILED.internalCode -> emitMessage(
                OperationResult.Failure.newEventFailureWithCause(
                    "Bluetooth Command for event Failed " + error.message,
                    FingerprintErrors.ScanFailure,
                )
            )

            AugustInternalOperationException.ErrorCode.BLUETOOTH_STATE_CLOSED.internalCode -> emitMessage(
                OperationResult.Failure.newEventFailureWithCause(
                    "Bluetooth or WiFi Timeout due to  " + error.message,
                    FingerprintErrors.BluetoothError,
                )
            )

            else -> emitMessage(
                OperationResult.Failure.newEventFailureWithCause(
                    "Bluetooth Timeout due to  " + error.message,
                    FingerprintErrors.ScanFailure,
                )
            )
        }
    }

    // API Call for support device resource info
    private suspend fun loadDeviceResourceFor(serialNumber: String) {
        // The lookup uses only the lock's serial; the other lookup arguments are null.
        val result = deviceResourceClient.getDeviceResourcesCoroutine(
            null,
            serialNumber,
            null,
            true
        ).toResult()
        // A stored response supplies readiness for isDeviceReady and the help links. On failure it
        // stays null, so the help clicks emit nothing.
        if (result.isSuccess) {
            val response = result.value
            uiState.update {
                it.copy(
                    response = response
                )
            }
        }
        if (result.isFailure) {
            // An unknown host means there is no internet connection
            val failure: FingerprintErrors = if (result.error is UnknownHostException) {
                FingerprintErrors.PairingFailure
            } else {
                FingerprintErrors.MtuFailure
            }
            emitMessage(
                OperationResult.Failure.newEventFailureWithCause(
                    "Network error when get device resource",
                    failure
                )
            )
        }
    }

    // Send a message to the screen
    private fun emitMessage(message: OperationResult<ScreenMessage>) {
        // trySend never suspends. If it fails, the message is logged and dropped.
        messages.trySend(message).onFailure {
            LOG.warn("Failed to send a message")
        }
    }

    // Check if bridge is online or no
    suspend fun checkBridgeStatus(): Result<Unit, DeviceConnectionException> {
        // A missing lock and a lock without a bridge both give the same failure, before any
        // network call is made.
        val lock = lockRepository.getLock(lockID)?.takeIf { it.hasBridge() } ?: return failure(
            DeviceConnectionException("Lock doesn't have bridge")
        )
        LOG.info("Lock has bridge")
        val bridgeId = lock.bridge.id

        // If the check itself fails, its error becomes the cause of the returned exception.
        val bridgeStatus = bridgeRepository.checkBridgeOnline(bridgeId).toResult()
        return when {
            bridgeStatus.isFailure -> failure(
                DeviceConnectionException("Can't check bridge status", bridgeStatus.error)
            )

            // The check succeeded but reported the bridge offline.
            !bridgeStatus.value -> failure(DeviceConnectionException("Bridge is not online"))
            else -> success(Unit)
        }
    }

    fun deleteFingerprint() {
        viewModelScope.launch(coroutineDispatcher) {
            // The connection comes from the manager for DeviceId.forLock(lockID). The delete call
            // receives it here without connect being called first.
            val result = FingerprintOperations.bluetoothFingerprintService()
                .deleteFingerprint(getBleConnection(), lockID, userID)
            if (result.isSuccess) {
                emitMessage(
                    OperationResult.Success.newEventSuccess(
                        ScreenMessage.FingerprintDeleted
                    )
                )
            }
            if (result.isFailure) {
                // The !! relies on a failed result always carrying an error.
                val error = result.error!!
                // A connection cause is tested before the error code, so it wins over the mapping
                // in handleError.
                if (error.cause is DeviceConnectionException) {
                    emitMessage(
                        OperationResult.Failure.newEventFailureWithCause(
                            "Bluetooth connection problem due to " + error.message,
                            FingerprintErrors.BluetoothError,
                        )
                    )
                } else handleError(error)
            }
        }
    }

    fun deleteFingerprintOverWiFi() {
        viewModelScope.launch(coroutineDispatcher) {
            // A missing lock ends the job without any message to the screen.
            val resolvedLock = lockRepository.getLock(lockID) ?: return@launch
            // Through getOrDefault, a failed check and an offline bridge both read as false and
            // give this same message.
            if (!isBridgeOnline(resolvedLock)) {
                emitMessage(
                    OperationResult.Failure.newEventFailureWithCause(
                        "Wi-Fi Bridge is not online",
                        FingerprintErrors.BluetoothError,
                    )
                )
                return@launch
            }
            val result = FingerprintOperations
                .wifiFingerprintService().deleteFingerprint(lockID, userID)
            if (result.isSuccess) {
                emitMessage(
                    OperationResult.Success.newEventSuccess(
                        ScreenMessage.FingerprintDeleted
                    )
                )
            }
            if (result.isFailure) {
                val error = result.error!!
                // Only the Wi-Fi path logs the failure before reporting it.
                LOG.error(error.message.orEmpty(), error)
                if (error.cause is DeviceConnectionException) {
                    emitMessage(
                        OperationResult.Failure.newEventFailureWithCause(
                            "WiFi Exception due to  ${error.message}",
                            FingerprintErrors.BluetoothError,
                        )
                    )
                } else handleError(error)
            }
        }
    }

    /**
     * Each read builds a new flow over the same channel, so two collectors would split the
     * messages between them.
     */
    val messagesFlow: Flow<OperationResult<ScreenMessage>>
        get() = messages.receiveAsFlow()

    val eventsFlow: SharedFlow<OAuthStep>
        get() = eventFlow.asSharedFlow()

    val uiStateFlow: StateFlow<FingerprintUiState>
        get() = uiState.asStateFlow()

    // Check that the lock has a bridge and that the bridge is online
    suspend fun Lock.hasOnlineBridgeCheck(): Boolean =
        if (hasBridge()) isBridgeOnline(this) else false

    // Device ready
    fun isDeviceReady(): Boolean {
        // The first component is not used.
        val (_, lock, response) = uiState.value
        // Either a ready resource response or a ready lock is enough; a null for either counts as
        // not ready.
        return response?.isReady() == true || lock?.isReady() == true
    }

    /**
     * getOrDefault(false) turns a failed check into "offline".
     */
    suspend fun isBridgeOnline(lock: Lock): Boolean =
        bridgeRepository.checkBridgeOnline(lock.bridge.id).getOrDefault(
            false
        )

    // Get the status of a lock Bluetooth
    fun observeLockBluetooth(lock: Lock) {
        // The outer coroutine only starts two independent collectors in viewModelScope and then
        // returns, so the init block goes straight on to the resource load.
        viewModelScope.launch {
            // Only FailedToConnect with reason TIMEOUT is reported. distinctUntilChanged stops the
            // same state from reporting twice in a row.
            deviceConnectionService.getConnectionManager(lock.deviceId).getConnection<DeviceConnection2>(
                connectionType(DeviceConnection2::class)
            ).connectionStates
                .distinctUntilChanged()
                .onEach { state ->
                    if (state is ConnectionState.FailedToConnect && state.reason == DisconnectionReason.TIMEOUT) {
                        emitMessage(
                            OperationResult.Failure.newEventFailureWithCause(
                                "Bluetooth connection timeout",
                                FingerprintErrors.LockConnectionError,
                            )
                        )
                    }
                }.launchIn(viewModelScope)
            // Each switch to OFF runs a bridge check over the network. No message is sent when the
            // bridge is online, since the Wi-Fi delete path still works then.
            bluetoothStateProvider.adapterStateFlow
                .distinctUntilChanged()
                .onEach { state ->
                    if (state == BluetoothState.OFF) {
                        if (!lock.hasOnlineBridgeCheck()) {
                            emitMessage(
                                OperationResult.Failure.newEventFailureWithCause(
                                    "Bluetooth or WiFi Timeout due to ",
                                    FingerprintErrors.BluetoothFailure,
                                )
                            )
                        }
                    }
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Records the click first. If the resource response or this link is missing, nothing is
     * emitted.
     */
    fun onFingerprintHelpClick() {
        trackEvent(FingerprintEvent.GENERAL_ERROR_GET_HELP_CLICK)
        uiState.value.response?.webUrlsModel?.fingerprintFailsToRegister?.let { supportUrl ->
            emitSupportEvent(supportUrl)
        }
    }

    fun trackEvent(event: FingerprintEvent) {
        // Taking early exit
        if (event == lastEvent) return
        lastEvent = event
        // Logging goes through the companion of the register screen's view model, keyed by lockID.
        Register400BioFingerprintViewModel.logScreenEvent(lockID, event)
    }

    fun onNoBluetoothHelpClick() {
        // Same pattern as onFingerprintHelpClick, using the no-Bluetooth link.
        trackEvent(FingerprintEvent.NO_BT_ERROR_GET_HELP_CLICK)
        uiState.value.response?.webUrlsModel?.noBluetoothConnection?.let { supportUrl ->
            emitSupportEvent(supportUrl)
        }
    }

    fun onNoConnectionHelpClick() {
        // Same pattern, using the no-server-connection link.
        trackEvent(FingerprintEvent.NO_CONNECTION_ERROR_GET_HELP_CLICK)
        uiState.value.response?.webUrlsModel?.noServerConnection?.let { supportUrl ->
            emitSupportEvent(supportUrl)
        }
    }

    // Get Bluetooth Connection and start it; falls back to checking the bridge
    fun openBluetoothConnection() {
        // Set before the coroutine starts, so the screen sees loading at once.
        uiState.update {
            it.copy(
                isLoading = true
            )
        }
        viewModelScope.launch(coroutineDispatcher) {
            val connectionResult = getBleConnection().connect()
            if (connectionResult.isSuccess) {
                LOG.info("Lock Connection opened Success ")
                emitMessage(
                    OperationResult.Success.newEventSuccess(
                        ScreenMessage.BluetoothConnected
                    )
                )
            }
            if (connectionResult.isFailure) {
                // If Bluetooth fails, an online bridge is reported as a success (BridgeOnline), so
                // the screen can go on over Wi-Fi.
                val bridgeStatus = checkBridgeStatus()
                if (bridgeStatus.isSuccess) {
                    emitMessage(
                        OperationResult.Success.newEventSuccess(
                            ScreenMessage.BridgeOnline
                        )
                    )
                }
                if (bridgeStatus.isFailure) {
                    // A missing bridge, a failed status check and an offline bridge all end up in
                    // this one message.
                    LOG.error("bridge is not online", bridgeStatus.error)
                    emitMessage(
                        OperationResult.Failure.newEventFailureWithCause(
                            "Lock has no bluetooth connection or bridge online",
                            FingerprintErrors.BluetoothError,
                        )
                    )
                }
            }
            // Runs after either branch, so loading ends whether Bluetooth, the bridge or neither
            // worked.
            uiState.update {
                it.copy(
                    isLoading = false
                )
            }
        }
    }

    companion object {
        /**
         * One logger shared by all instances of this view model.
         */
        private val LOG = AppLogging.getLogger("Unregister400BioFingerprintViewModel")
    }
}
