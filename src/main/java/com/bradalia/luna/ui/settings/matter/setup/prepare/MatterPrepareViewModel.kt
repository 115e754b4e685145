/*
 * Runs the steps that ready a lock for Matter commissioning and keeps all progress in a view state
 * stored in the SavedStateHandle, so it survives process recreation. onInitialStart either goes
 * straight to prepareMatterSetup or first clears PIN credentials through removeEntryCodes and
 * removeCredential. prepareMatterSetup reads the QR payload and unique id from the lock, saves the
 * device info, starts enrollment and marks the lock ready to connect. Commissioning results and
 * PairingError values come back through onCommissioningResult and onError, which re-run the failed
 * step. Every change goes through updateState, which writes a new copy to the handle that
 * stateFlow then emits.
 */
package com.bradalia.luna.ui.settings.matter.setup.prepare

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.MatterDeviceInfo
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.UpdateEntryCodeStates
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import unnamed.PairingElement
import com.bradalia.luna.utils.unwrapOrThrow
import com.tallevo.device.communication.command.ClearKeycodeCommand
import com.tallevo.device.communication.command.GetMatterProvisioningCommand
import com.tallevo.device.communication.command.core.LockCommandError
import com.tallevo.device.communication.exception.DeviceCommandResultException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import com.tallevo.matter.model.MatterSetupPayload
import com.google.android.gms.home.matter.commissioning.CommissioningResult
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.ActionType
import unnamed.ApiFailure
import unnamed.ConnectionFactory
import unnamed.SubmitMode
import unnamed.AppComponent
import unnamed.CredentialRepository
import unnamed.DeviceConnection
import unnamed.DeviceConnectionService
import unnamed.DeviceSyncService
import unnamed.EnrollmentUseCase
import unnamed.LockRepository
import unnamed.PreviewLength
import unnamed.MatterManager
import unnamed.PairingError
import unnamed.SyncScope
import unnamed.commandRetryPolicy
import unnamed.LunaLoggerFactory
import unnamed.getOrThrow
import unnamed.getSeamlessConnectionOf
import unnamed.launchViewStateLogger
import unnamed.retryResult

/**
 * stateFlow reads and updateState writes under this same key, so both must use it.
 */
private const val VIEW_STATE_KEY = "MatterPrepareViewState"

@Stable
class MatterPrepareViewModel @AssistedInject constructor(
    @Assisted private val deviceId: DeviceId,
    @Assisted private val savedStateHandle: SavedStateHandle,
    private val deviceConnectionService: DeviceConnectionService,
    private val matterManager: MatterManager,
    private val matterEnrollmentUseCase: EnrollmentUseCase,
    private val lockRepository: LockRepository,
    private val deviceSyncService: DeviceSyncService,
    private val credentialRepository: CredentialRepository,
    private val accessControlManager: AccessControlManager,
    private val augustApi: AugustAPIClientWrapper,
) : ViewModel() {

    /**
     * Starts at Status.Initial only when nothing is saved; otherwise it restores the saved payload
     * and uniqueId, which lets prepareMatterSetup skip lock commands that already succeeded.
     */
    val stateFlow = savedStateHandle.getStateFlow(
        VIEW_STATE_KEY,
        MatterPrepareViewState(status = MatterPrepareViewState.Status.Initial)
    )

    /**
     * deviceId and the handle are supplied at creation time, and Dagger injects the remaining
     * constructor dependencies.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(deviceId: DeviceId, savedStateHandle: SavedStateHandle): MatterPrepareViewModel
    }

    /**
     * Bridges the lifecycle saved-state factory to the assisted factory, so the view model gets
     * the SavedStateHandle tied to savedStateRegistryOwner; the null passed to the superclass
     * means no default arguments are seeded.
     */
    class Factory(
        val deviceId: DeviceId,
        private val assistedFactory: AssistedFactory = AppComponent.get().matterPrepareViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(
        savedStateRegistryOwner,
        null
    ) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // The cast is unchecked because the assisted factory returns a MatterPrepareViewModel
            // whatever modelClass asks for.
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(deviceId, handle) as T
        }
    }

    init {
        // Logs each state emitted by stateFlow for the life of the view model.
        launchViewStateLogger(stateFlow, log)
    }

    private val currentState get() = stateFlow.value

    /**
     * Reading, transforming and writing happen under one lock, so two callers cannot read the same
     * state and have one update overwrite the other.
     */
    @Synchronized
    private fun updateState(block: MatterPrepareViewState.() -> MatterPrepareViewState) {
        savedStateHandle[VIEW_STATE_KEY] = currentState.block()
    }

    /**
     * These only replace the status and are called by the UI around the commissioning hand-off.
     */
    fun markConnectionStarted() = updateState { toConnectionStarted() }
    fun markNotConnected() = updateState { toNotConnected() }

    fun onCommissioningResult(result: CommissioningResult) {
        log.debug(
            "Commissioning result: deviceName=${result.deviceName}, deviceIds=${result.deviceIds}"
        )
        // The status becomes Connected only when the result holds at least one device id, but the
        // device refresh below is requested either way.
        result.deviceIds?.firstOrNull()?.let {
            updateState { toConnected() }
        }
        matterEnrollmentUseCase.requestDeviceRefresh(deviceId)
    }

    fun onInitialStart() {
        viewModelScope.launch {
            // The combined check is true only when the user is authenticated and users sync is
            // supported for this device, and in that case PIN removal is skipped.
            val isTimeZoneProtectionAndSunriseSunsetSupported =
                accessControlManager.isAuthenticated() &&
                accessControlManager.isUsersSyncSupported(deviceId)

            if (isTimeZoneProtectionAndSunriseSunsetSupported) {
                prepareMatterSetup()
            } else {
                // Stored PIN codes are removed from the lock before Matter is set up.
                val hasEntryCodes =
                    credentialRepository.hasCredentialsOfType(deviceId, CredentialType.PIN)
                // After removal, this coroutine does not continue to prepareMatterSetup; it leaves
                // the status at EntryCodesRemoved or a failure.
                if (hasEntryCodes) {
                    removeEntryCodes()
                } else {
                    prepareMatterSetup()
                }
            }
        }
    }

    fun prepareMatterSetup() {
        viewModelScope.launch {
            // The connection is obtained before the sync request and is shared by both
            // provisioning commands below.
            val connection = deviceConnectionService.getSeamlessConnectionOf(deviceId)

            deviceSyncService.requestSync(
                deviceId,
                arrayOf(SyncScope.EventLog)
            )
            // These are computed from the saved state so a retry fetches only what is missing; for
            // example, a saved payload with an empty uniqueId sends only the UniqueId command.
            val needsMatterSetupPayload = currentState.payload == null
            val needsUniqueId = currentState.uniqueId.isEmpty()
            if (needsMatterSetupPayload || needsUniqueId) {
                updateState { toPreparingDevice() }
                // Any exception from either command, the element cast or QR parsing ends up in the
                // failure branch below, which sets PrepareFailed and stops this launch.
                runCatching {
                    val commandRetryPolicy = commandRetryPolicy(7)
                    if (needsMatterSetupPayload) {
                        val payload = retryResult(commandRetryPolicy) {
                            connection.execute(
                                GetMatterProvisioningCommand(
                                    GetMatterProvisioningCommand.DataType.QrCode
                                )
                            )
                        }
                            .getOrThrow()
                            .data
                            .let { (it as PairingElement.QrCode).text }
                            .let { matterManager.parseQrCode(it) }
                        val pairingCode = matterManager.formatManualCode(payload, PreviewLength.Long)
                        // The payload is stored at once, so a later failure on the unique id does
                        // not lose it on retry.
                        updateState { toPayload(payload, pairingCode) }
                    }
                    if (needsUniqueId) {
                        val uniqueId = retryResult(commandRetryPolicy) {
                            connection.execute(
                                GetMatterProvisioningCommand(
                                    GetMatterProvisioningCommand.DataType.UniqueId
                                )
                            )
                        }
                            .getOrThrow()
                            .data
                            .let { (it as PairingElement.UniqueId).id }
                        updateState { toUniqueId(uniqueId) }
                    }
                }.exceptionOrNull()?.let { cause ->
                    log.warnWithThrowable(cause, "Can't prepare Matter device")
                    updateState { toPrepareFailed() }
                    return@launch
                }
            }
            // Past the fetch block the payload comes either from saved state or from the fetch
            // that just succeeded.
            val payload = currentState.payload ?: error("payload is null")
            updateState { toEnablingDiscovery() }
            val matterDeviceInfo = MatterDeviceInfo(
                currentState.uniqueId,
                payload.vendorId,
                payload.productId
            )
            // The unique id, vendor id and product id must be stored before enrollment starts, and
            // a failure here stops the flow with PrepareFailed.
            val updateResult = lockRepository.setMatterDeviceInfo(deviceId, matterDeviceInfo)
            if (updateResult.isFailure) {
                log.warnWithThrowable(updateResult.cause!!, "Can't update Matter device info")
                updateState { toPrepareFailed() }
                return@launch
            }
            // Inside this block, inWholeMilliseconds refers to the one-second duration, which is
            // 1000.
            with(1.seconds) {
                val before = System.currentTimeMillis()
                val result = matterEnrollmentUseCase.startEnrollment(deviceId)
                val after = System.currentTimeMillis()
                val difference = after - before
                // Waits out the rest of the second once the enrollment call has taken any time
                if (difference > Duration.ZERO.inWholeMilliseconds) {
                    // For example, an enrollment that took 300 ms waits a further 700 ms, and one
                    // that took 1200 ms gives a negative value, for which delay returns at once.
                    delay(inWholeMilliseconds - difference)
                }
                // The result is either a success or a failure, so exactly one of these two status
                // updates runs.
                if (result.isSuccess) {
                    updateState { toReadyToConnect() }
                }
                if (result.isFailure) {
                    log.warnWithThrowable(result.cause!!, "Can't enable Matter device discovery")
                    updateState { toDiscoveryFailed() }
                }
            }
        }
    }

    /**
     * Deletes one credential in three phases: a server intent, a clear on the lock, and a server
     * commit. Any error is thrown to removeEntryCodes, which stops the loop.
     */
    private suspend fun removeCredential(
        credential: Credential,
        connection: ConnectionFactory
    ) {
        // Credentials with a null or NONE state have nothing to delete and are skipped without
        // contacting the server or the lock.
        val specificState = credential.state ?: return
        if (specificState == EntryCodeState.NONE) return
        val lock = checkNotNull(lockRepository.getLock(deviceId.id)) { "lock is null" }
        // When a credential is already DELETING, its intent was recorded earlier, so only the lock
        // clear and the commit are repeated.
        if (credential.state != EntryCodeState.DELETING) {
            val intentResponse = augustApi.updateEntryCodeStates(lock, credential, ActionType.DELETE, SubmitMode.INTENT)
            if (intentResponse is ApiFailure) throw intentResponse.error
        }
        when (credential.state) {
            // DISABLED credentials skip the lock command and go straight to the commit.
            null, EntryCodeState.NONE, EntryCodeState.DISABLED -> Unit
            else -> {
                val slot = credential.slot
                val pin = credential.pin
                // A missing PIN throws here, because ClearKeycodeCommand needs both the slot and
                // the PIN.
                checkNotNull(pin) { "pin is null" }
                val commandResult = connection.execute(
                    ClearKeycodeCommand(slot, pin)
                )
                if (commandResult.isFailure) {
                    val cause = commandResult.error
                    // Only a DeviceCommandResultException whose status equals the NACK status is
                    // tolerated; any other failure aborts before the commit.
                    if (cause !is DeviceCommandResultException ||
                        cause.status != LockCommandError.NACK.status
                    ) {
                        throw cause
                    }
                    // A NACK from the lock means the code is already absent, so the deletion is
                    // still committed
                    log.debug("Keycode already absent on lock, committing deletion")
                }
            }
        }

        // The commit runs only after the lock step succeeded, was tolerated as a NACK or was
        // skipped.
        val commitResponse = augustApi.updateEntryCodeStates(lock, credential, ActionType.DELETE, SubmitMode.COMMIT)
        if (commitResponse is ApiFailure) throw commitResponse.error
    }

    fun removeEntryCodes() {
        // The status is set before launching, so the UI shows removal in progress immediately.
        updateState { toRemovingEntryCodes() }
        viewModelScope.launch {
            val connection = deviceConnectionService.getSeamlessConnectionOf(deviceId)
            // Holds a credentials sync for this device while the codes are deleted, and the
            // finally block releases it.
            val syncHold = deviceSyncService.sendSyncRequestArray(
                deviceId,
                arrayOf(SyncScope.Credentials),
                "MatterPrepareViewModel"
            )
            try {
                try {
                    val credentials = credentialRepository.getRemote()
                        .getAPICredentials(deviceId.id, false, CredentialType.PIN)
                        .unwrapOrThrow
                    // Credentials are removed one by one, and the first failure stops the rest;
                    // deletions already committed stay done, and a retry fetches the remote list
                    // again.
                    credentials.forEach { credential ->
                        removeCredential(credential, connection)
                    }
                    updateState { toEntryCodesRemoved() }
                } catch (ex: Exception) {
                    log.debugWithThrowable(ex, "Entry code could not be removed")
                    // The failure status carries UNABLE_TO_REMOVE_ENTRY_CODES, which onError maps
                    // back to another call of removeEntryCodes.
                    updateState { toEntryCodesFailed() }
                }
            } finally {
                // Releasing in finally frees the hold on success, on failure and on cancellation.
                syncHold.release()
            }
        }
    }

    /**
     * Turns the PairingError carried in a Failure status into a retry. Any PairingError not listed
     * throws IllegalStateException.
     */
    fun onError(error: PairingError) =
        when (error) {
            PairingError.UNABLE_TO_PREPARE,
            PairingError.UNABLE_TO_ENABLE_DISCOVERY -> {
                // Resetting to Initial keeps the saved payload and uniqueId, so the re-run skips
                // provisioning steps that already succeeded.
                updateState { toInitial() }
                prepareMatterSetup()
            }
            PairingError.UNABLE_TO_REMOVE_ENTRY_CODES -> {
                removeEntryCodes()
            }
            PairingError.NOT_CONNECTED_TO_MATTER ->
                updateState { toConnectionRetryRequested() }
            else ->
                kotlin.error("Unhandled error: $error")
        }

    /**
     * Most of these copy the state with a new status only; toPayload and toUniqueId keep the
     * status and fill in data, and the Failure statuses carry the PairingError later handed to
     * onError.
     */
    private fun MatterPrepareViewState.toConnectionStarted() =
        copy(status = MatterPrepareViewState.Status.ConnectionStarted)
    private fun MatterPrepareViewState.toNotConnected() =
        copy(status = MatterPrepareViewState.Status.NotConnected)
    private fun MatterPrepareViewState.toConnected() =
        copy(status = MatterPrepareViewState.Status.Connected)
    private fun MatterPrepareViewState.toRemovingEntryCodes() =
        copy(status = MatterPrepareViewState.Status.RemovingEntryCodes)
    private fun MatterPrepareViewState.toInitial() =
        copy(status = MatterPrepareViewState.Status.Initial)
    private fun MatterPrepareViewState.toConnectionRetryRequested() =
        copy(status = MatterPrepareViewState.Status.ConnectionRetryRequested)
    private fun MatterPrepareViewState.toPreparingDevice() =
        copy(status = MatterPrepareViewState.Status.PreparingDevice)
    private fun MatterPrepareViewState.toPayload(payload: MatterSetupPayload, pairingCode: String) =
        copy(payload = payload, pairingCode = pairingCode)
    private fun MatterPrepareViewState.toUniqueId(uniqueId: String) =
        copy(uniqueId = uniqueId)
    private fun MatterPrepareViewState.toEnablingDiscovery() =
        copy(status = MatterPrepareViewState.Status.EnablingDiscovery)
    private fun MatterPrepareViewState.toPrepareFailed() =
        copy(status = MatterPrepareViewState.Status.Failure(PairingError.UNABLE_TO_PREPARE))
    private fun MatterPrepareViewState.toReadyToConnect() =
        copy(status = MatterPrepareViewState.Status.ReadyToConnect)
    private fun MatterPrepareViewState.toDiscoveryFailed() =
        copy(status = MatterPrepareViewState.Status.Failure(PairingError.UNABLE_TO_ENABLE_DISCOVERY))
    private fun MatterPrepareViewState.toEntryCodesRemoved() =
        copy(status = MatterPrepareViewState.Status.EntryCodesRemoved)
    private fun MatterPrepareViewState.toEntryCodesFailed() =
        copy(status = MatterPrepareViewState.Status.Failure(PairingError.UNABLE_TO_REMOVE_ENTRY_CODES))

    companion object {
        // One logger is shared by all instances, and launchViewStateLogger in init uses it too.
        private val log = LunaLoggerFactory.getLogger("MatterPrepareViewModel")
    }
}
