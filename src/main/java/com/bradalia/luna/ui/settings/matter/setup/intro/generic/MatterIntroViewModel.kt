/*
 * Drives the first stage of Matter setup for one lock. It reads the Matter payload and unique id
 * from the device, stores them with the lock repository, then asks the enrollment use case to
 * enable discovery. All progress lives in one state object kept in the SavedStateHandle and
 * changed only through updateViewState. The UI sees Idle, then PreparingDevice if data must be
 * fetched, then EnablingDiscovery, then ReadyToConnect or a Failure naming the stage. Setup
 * resource URLs load once at creation, alongside any setup run.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.generic

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.MatterDeviceInfo
import com.bradalia.luna.utils.Result
import com.tallevo.device.communication.command.GetMatterProvisioningCommand
import com.tallevo.device.core.model.DeviceId
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.DeviceConnectionService
import unnamed.DeviceSyncService
import unnamed.EnrollmentUseCase
import unnamed.LockRepository
import unnamed.LunaLoggerFactory
import unnamed.MatterManager
import unnamed.PairingElement
import unnamed.PairingError
import unnamed.PreviewLength
import unnamed.SetupResourcesRepository
import unnamed.SyncScope
import unnamed.getOrThrow
import unnamed.getSeamlessConnectionOf
import unnamed.launchViewStateLogger
import unnamed.commandRetryPolicy
import unnamed.retryResult

/**
 * Constructed through AssistedFactory so the deviceId and SavedStateHandle can be supplied per
 * screen while the services come from the app component.
 */
@Stable
class MatterIntroViewModel(
    private val deviceId: DeviceId,
    private val savedStateHandle: SavedStateHandle,
    private val deviceConnectionService: DeviceConnectionService,
    private val matterManager: MatterManager,
    private val matterEnrollmentUseCase: EnrollmentUseCase,
    private val setupResourcesRepository: SetupResourcesRepository,
    private val lockRepository: LockRepository,
    private val deviceSyncService: DeviceSyncService
) : ViewModel() {

    companion object {
        private val TAG = LunaLoggerFactory.getLogger("MatterIntroViewModel")
    }

    interface AssistedFactory {
        fun create(deviceId: DeviceId, savedStateHandle: SavedStateHandle): MatterIntroViewModel
    }

    /**
     * Bridges AssistedFactory to the ViewModel provider. Passing null default arguments means the
     * handle starts empty unless restored state exists for this owner.
     */
    class Factory(
        private val deviceId: DeviceId,
        private val assistedFactory: AssistedFactory = AppComponent.get().matterIntroViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        /**
         * The cast assumes this factory is only asked for MatterIntroViewModel. Any other class
         * would fail when the result is used.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return assistedFactory.create(deviceId, handle) as T
        }
    }

    /**
     * Backing the state with the SavedStateHandle key lets it survive process recreation. Writing
     * that key in updateViewState is what emits new values on this flow.
     */
    private val viewState = savedStateHandle.getStateFlow(
        "MatterIntroViewState",
        MatterIntroViewState(MatterIntroViewState.Status.Idle)
    )
    val viewStateFlow: StateFlow<MatterIntroViewState> = viewState

    val currentState: MatterIntroViewState
        get() = viewState.value

    init {
        launchViewStateLogger(viewState, TAG)
        fetchSetupResources()
    }

    /**
     * Only a successful result changes state. On failure the URLs keep their previous values and
     * no error status is set.
     */
    private fun fetchSetupResources() {
        viewModelScope.launch {
            val result = setupResourcesRepository.getSetupResources(deviceId)
            if (result is Result.Success) {
                val resources = result.value
                // Copying just the two URL fields keeps this update from overwriting a status or
                // payload written by a setup run in the meantime.
                updateViewState {
                    copy(
                        matterSetupImageUrl = resources.matterSetupImageUrl,
                        matterLearnMoreUrl = resources.matterLearnMoreUrl
                    )
                }
            }
        }
    }

    /**
     * Synchronized so the read of the current value and the write of the reduced value happen as
     * one step when updates come from different threads.
     */
    @Synchronized
    private fun updateViewState(reducer: MatterIntroViewState.() -> MatterIntroViewState) {
        savedStateHandle["MatterIntroViewState"] = viewState.value.reducer()
    }

    fun reset() {
        updateViewState {
            resetToIdle()
        }
    }

    private fun MatterIntroViewState.resetToIdle(): MatterIntroViewState {
        return copy(status = MatterIntroViewState.Status.Idle)
    }

    /**
     * Only the two setup failures are retried. Going back to Idle and restarting reuses any
     * payload and unique id already stored, so a rerun after an enrollment failure skips the
     * device queries. Any other error throws IllegalStateException.
     */
    fun handleError(error: PairingError) {
        when(error) {
            PairingError.UNABLE_TO_PREPARE, PairingError.UNABLE_TO_ENABLE_DISCOVERY -> {
                updateViewState {
                    copy(status = MatterIntroViewState.Status.Idle)
                }
                startMatterSetup()
            }
            else -> throw IllegalStateException("Unhandled error: $error")
        }
    }

    fun startMatterSetup() {
        viewModelScope.launch {
            // One connection is obtained per run and shared by both provisioning queries below.
            val connectionFactory = deviceConnectionService.getSeamlessConnectionOf(deviceId)

            deviceSyncService.requestSync(
                deviceId,
                arrayOf(SyncScope.EventLog)
            )
            // An empty unique id counts as missing just like a null payload, so each is fetched
            // only when absent.
            val isPayloadMissing = currentState.payload == null
            val isUniqueIdMissing = currentState.uniqueId.isEmpty()
            // Restore missing data should they not exist.
            if (isPayloadMissing || isUniqueIdMissing) {
                updateViewState {
                    copy(status = MatterIntroViewState.Status.PreparingDevice)
                }
                runCatching {
                    // The same retry policy is shared by both queries.
                    val retryStrategy = commandRetryPolicy(7)
                    if (isPayloadMissing) {
                        // The call is retried per the policy. getOrThrow turns a final failure
                        // into an exception, which the surrounding runCatching maps to
                        // UNABLE_TO_PREPARE.
                        val qrCodeResponse = retryResult(retryStrategy) {
                            connectionFactory.execute(
                                GetMatterProvisioningCommand(
                                    GetMatterProvisioningCommand.DataType.QrCode
                                )
                            )
                        }.getOrThrow()

                        // If the device answers with a different element type, the cast throws and
                        // the run ends as an UNABLE_TO_PREPARE failure.
                        val qrCode = qrCodeResponse.data as PairingElement.QrCode
                        val payload = matterManager.parseQrCode(qrCode.text)
                        val matterCode = matterManager.formatManualCode(
                            payload,
                            PreviewLength.Long
                        )
                        // The payload is saved before the unique id is queried. If that second
                        // query fails, a retry only needs to fetch the id.
                        updateViewState {
                            copy(
                                payload = payload,
                                pairingCode = matterCode
                            )
                        }
                    }
                    if (isUniqueIdMissing) {
                        val uniqueIdResponse = retryResult(retryStrategy) {
                            connectionFactory.execute(
                                GetMatterProvisioningCommand(
                                    GetMatterProvisioningCommand.DataType.UniqueId
                                )
                            )
                        }.getOrThrow()
                        val uniqueId = (uniqueIdResponse.data as PairingElement.UniqueId).id
                        updateViewState {
                            copy(
                                uniqueId = uniqueId
                            )
                        }
                    }
                }.onFailure {
                    TAG.errorWithThrowable(it, "Can't prepare Matter device")
                    updateViewState {
                        copy(status = MatterIntroViewState.Status.Failure(PairingError.UNABLE_TO_PREPARE))
                    }
                    return@launch
                }
            }

            val payload = currentState.payload
            // After the block above, a null payload can only remain if state was changed from
            // outside this run.
            checkNotNull(payload) { "payload is null" }

            updateViewState {
                copy(status = MatterIntroViewState.Status.EnablingDiscovery)
            }

            // The lock repository receives the unique id together with the vendor and product ids
            // from the parsed payload. A failure here is reported as a preparation failure, not a
            // discovery failure.
            val infoResult = lockRepository.setMatterDeviceInfo(
                deviceId,
                MatterDeviceInfo(
                    currentState.uniqueId,
                    payload.vendorId,
                    payload.productId
                )
            )
            if (infoResult.isFailure) {
                TAG.errorWithThrowable(infoResult.error as Exception, "Can't update Matter device info")
                updateViewState {
                    copy(status = MatterIntroViewState.Status.Failure(PairingError.UNABLE_TO_PREPARE))
                }
                return@launch
            }

            // The enrollment step is padded so the EnablingDiscovery status stays visible for
            // about one second.
            val minimumDuration = 1.seconds
            val threshold = Duration.ZERO
            val startMillis = System.currentTimeMillis()
            val setupResult = matterEnrollmentUseCase.startEnrollment(deviceId)

            // Pad the enrollment step up to the minimum duration
            val elapsedMillis = System.currentTimeMillis() - startMillis
            // Example: enrollment takes 300 ms, so the code waits 700 ms. If it takes 1500 ms, the
            // delay is -500 ms, and kotlinx delay returns at once for non-positive values.
            if (elapsedMillis > threshold.inWholeMilliseconds) {
                delay(minimumDuration.inWholeMilliseconds - elapsedMillis)
            }

            // Success and failure are checked separately, so exactly one of these two final
            // statuses is written per completed run.
            if (setupResult.isSuccess) {
                updateViewState {
                    copy(status = MatterIntroViewState.Status.ReadyToConnect)
                }
            }

            if (setupResult.isFailure) {
                TAG.errorWithThrowable(setupResult.error as Exception, "Can't enable Matter device discovery")
                updateViewState {
                    copy(status = MatterIntroViewState.Status.Failure(PairingError.UNABLE_TO_ENABLE_DISCOVERY))
                }
            }
        }
    }
}
