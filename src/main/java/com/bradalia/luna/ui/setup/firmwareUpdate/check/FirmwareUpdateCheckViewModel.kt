/*
 * Drives the firmware update check screen for one device. A single state flow moves from Initial
 * to Checking when a check is requested. It then moves to Failure if the sync request fails or
 * outlasts its timeout. Success is set only by the separate subscription to the device's sync
 * events, when firmware versions arrive. Both coroutines run in viewModelScope, and the view model
 * is built through the assisted factory with the device id.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate.check

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.tallevo.device.core.model.DeviceId
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.AppComponent
import unnamed.AppPreferences
import unnamed.DeviceEvent
import unnamed.DeviceSyncService
import unnamed.LunaLoggerFactory
import unnamed.SetupResourcesRepository
import unnamed.SyncScope
import unnamed.UpdateErrorType
import unnamed.convertToFirmwareUpdateData
import unnamed.launchViewStateLogger
import kotlin.time.Duration.Companion.minutes

@Stable
class FirmwareUpdateCheckViewModel
@AssistedInject
constructor(
    @Assisted private val deviceId: DeviceId,
    private val deviceSyncService: DeviceSyncService,
    private val setupResourcesRepository: SetupResourcesRepository
) : ViewModel() {

    // Shared by the event subscription and the check coroutine; both write through update, so
    // whichever writes later replaces the earlier status.
    private val uiState =
        MutableStateFlow(FirmwareUpdateCheckViewState(FirmwareUpdateCheckViewState.Status2.Initial))

    init {
        launchViewStateLogger(uiState, logger)
        deviceSyncService.observeSyncEvents(deviceId).onEach {
            when (it) {
                is DeviceEvent.FirmwareVersionsUpdated -> {
                    // With the debug preference set, the event's list is ignored and a Success
                    // with an empty update list is reported instead.
                    val updateData = if (AppPreferences.isDebugDisableFirmwareUpdates()) {
                        logger.info("Firmware updates disabled in prefs")
                        listOf()
                    } else {
                        it.updates?.map { convertToFirmwareUpdateData(it) }
                    }

                    // A null updates list leaves the state untouched, so a status of Checking
                    // stays as it is.
                    updateData?.let { firmwareUpdateData ->
                        uiState.update {
                            it.withStatus(
                                FirmwareUpdateCheckViewState.Status2.Success(
                                    firmwareUpdateData
                                )
                            )
                        }
                    }
                }
                else -> Unit
            }
        }.launchIn(viewModelScope)

        // The result is not kept here; the call is only started.
        viewModelScope.launch {
            setupResourcesRepository.getSetupResources(deviceId)
        }
    }

    fun checkForUpdates() {
        uiState.update {
            // no update if already checking
            when (it.status) {
                // update is inline, so this return leaves checkForUpdates itself, and no second
                // sync request is launched while the status is Checking.
                FirmwareUpdateCheckViewState.Status2.Checking -> return
                else -> it.withStatus(FirmwareUpdateCheckViewState.Status2.Checking)
            }
        }
        viewModelScope.launch {
            // withTimeoutOrNull yields null when the one-minute limit passes, which is the case
            // handled below. A successful result changes no state here, since Success comes only
            // from the event subscription.
            val syncResult = withTimeoutOrNull(checkTimeoutMillis) {
                deviceSyncService.requestSync(
                    deviceId,
                    arrayOf(SyncScope.FirmwareUpdates)
                ).await().also { result ->
                    if (result.isFailure) {
                        logger.infoWithThrowable(result.error, "Failed to check for updates")
                        uiState.update {
                            it.withStatus(
                                FirmwareUpdateCheckViewState.Status2.Failure(
                                    UpdateErrorType.CHECK_FAILED
                                )
                            )
                        }
                    }
                }
            }
            if (syncResult == null) {
                logger.error("Failed to check for updates - timed out")
                uiState.update {
                    it.withStatus(
                        FirmwareUpdateCheckViewState.Status2.Failure(
                            UpdateErrorType.CHECK_TIMEOUT
                        )
                    )
                }
            }
        }
    }

    fun getUiState(): StateFlow<FirmwareUpdateCheckViewState> = uiState
    fun retryCheck() {
        checkForUpdates()
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(deviceId: DeviceId): FirmwareUpdateCheckViewModel
    }

    class Factory(
        private val deviceId: DeviceId,
        private val assistedFactory: AssistedFactory = AppComponent.getInstance().firmwareUpdateCheckViewModelFactory(),
        owner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        /**
         * Ignores modelClass and the saved-state handle and always builds this view model, with an
         * unchecked cast to T.
         */
        public override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T = assistedFactory.create(deviceId) as T
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger("FirmwareUpdateCheckViewModel")
        /**
         * A Duration of one minute, not a raw millisecond count, handed to withTimeoutOrNull.
         */
        private val checkTimeoutMillis = 1.minutes
    }
}
