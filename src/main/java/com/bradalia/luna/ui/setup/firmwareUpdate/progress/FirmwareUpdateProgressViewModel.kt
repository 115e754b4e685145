/*
 * Runs a single firmware update for one device and publishes its progress as a state flow for the
 * UI. On creation it reads the device serial number, sets ioLock for serials starting with "LGI",
 * and for all other devices loads a branded device image URL. startUpdate fetches the firmware
 * image for the update at the state's index, then collects the connection's update stream and maps
 * each update state to a view status. Failures are turned into error types. Only one update job
 * runs at a time: cancelUpdate cancels it and retryUpdate launches a new one.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate.progress

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner

import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewState.Status
import com.bradalia.luna.utils.Result
import com.tallevo.device.communication.connection.ble.firmwareUpdate.OtaErrorStatus
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId

import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import java.util.concurrent.CancellationException

import unnamed.AugustDeviceDataProvider
import unnamed.DeviceConnection2
import unnamed.connectionType
import unnamed.DeviceConnectionService
import unnamed.LunaLoggerFactory
import unnamed.SetupResourcesRepository
import unnamed.StatusProvider
import unnamed.UpdateErrorType
import unnamed.UpdateState
import unnamed.AppComponent
import unnamed.getDeviceInfo
import unnamed.launchViewStateLogger

@Stable
class FirmwareUpdateProgressViewModel(
    private val deviceId: DeviceId,
    private val updates: List<FirmwareUpdateData>,
    private val updateIndex: Int,
    private val deviceDataProvider: AugustDeviceDataProvider,
    private val deviceConnectionService: DeviceConnectionService,
    private val setupResourcesRepository: SetupResourcesRepository,
) : ViewModel() {

    /**
     * Single source of truth for the screen. Every change goes through update with copy, so the
     * status, cancelAllowed, ioLock and image URL writes made by different coroutines don't
     * overwrite each other's fields.
     */
    private val state = MutableStateFlow(
        FirmwareUpdateProgressViewState(
            status = Status.Initial,
            updateIndex = updateIndex,
            updateCount = updates.size,
        )
    )

    /**
     * Handle to the running update coroutine. startUpdate checks it to avoid launching a second
     * update, and cancelUpdate cancels it.
     */
    private var updateJob: Job? = null

    @Stable
    fun getUpdateAt(index: Int): FirmwareUpdateData = updates[index]

    private fun getCurrentState() = state.value

    fun getState(): StateFlow<FirmwareUpdateProgressViewState> = state

    fun retryUpdate() {
        startUpdate()
    }

    /**
     * Only exceptions implementing StatusProvider carry a status string. A connection timeout is
     * reported the same as a lost connection. Any other status is looked up as an OTA error name;
     * only BATTERY_LOW gets its own type, and everything else becomes UPDATE_FAILED.
     */
    private fun Exception.toUpdateError(): UpdateErrorType {
        val status = (this as? StatusProvider)?.status

        return when (status) {
            "LINK_UNAVAILABLE" -> UpdateErrorType.UPDATE_BLE_UNAVAILABLE
            "CONNECTION_LOST" -> UpdateErrorType.UPDATE_BLE_CONNECTION_LOST
            "CONNECTION_TIMEOUT" -> UpdateErrorType.UPDATE_BLE_CONNECTION_LOST

            else -> when (OtaErrorStatus.fromName(status)) {
                OtaErrorStatus.BATTERY_LOW -> UpdateErrorType.BATTERY_LOW
                else -> UpdateErrorType.UPDATE_FAILED
            }
        }
    }

    fun startUpdate() {
        // A repeated call while the job is active, such as a double retry, is ignored. Once the
        // job completes or is cancelled, isActive is false and a new job may start.
        if (updateJob?.isActive == true) {
            LOG.debug("startUpdate skipped. Firmware update is already in progress")
            return
        }

        updateJob = viewModelScope.launch {
            state.update { it.copy(status = Status.Starting) }
            val connection: DeviceConnection2 = deviceConnectionService
                .getConnectionManager(deviceId).getConnection(connectionType(DeviceConnection2::class))

            // The update is chosen by the index held in state, so updates must contain that index
            // or this throws.
            val updateData = updates[getCurrentState().updateIndex]

            // The decoded chipset is passed to both the image fetch and updateFirmware, so both
            // steps target the same chip.
            val chipset = Chipset.decode(updateData.chipsetId)

            runCatching {
                deviceDataProvider.getFirmwareUpdateImage(
                    deviceId = deviceId,
                    currentVersion = updateData.currentVersion,
                    chipset = chipset,
                )
            }.onFailure { e ->
                // Cancellation is propagated, timeouts are reported as failures
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                LOG.warnWithThrowable(e, "Can't get firmware update image")
                state.update {
                    it.copy(status = Status.Failure(UpdateErrorType.GET_FIRMWARE_IMAGE_FAILED))
                }
                // Ends the job without touching the connection, and the Failure status lets the
                // user retry.
                return@launch
            }.onSuccess { update ->
                state.update {
                    // For example, a primary image at index 0 gives cancelAllowed false, a primary
                    // image at index 1 gives true, and any non-primary image gives true.
                    it.copy(
                        cancelAllowed = !update.isPrimary || it.updateIndex > 0 // Allow cancellation only if not primary or multiple firmwares
                    )
                }
                // collect suspends until the update flow completes, so the job stays active for
                // the whole transfer. cancelUpdate works by cancelling this collection.
                connection.updateFirmware(update, chipset)
                    .onEach { updateState ->
                        when (updateState) {
                            UpdateState.AlreadyInProgress -> {
                                // A device reporting an update already running is shown as a
                                // generic failure.
                                state.update { it.copy(status = Status.Failure(UpdateErrorType.UPDATE_FAILED)) }
                            }
                            is UpdateState.Transferring -> {
                                state.update { it.copy(status = Status.Transferring(updateState.progress)) }
                            }
                            UpdateState.Installing, UpdateState.Finalizing -> {
                                // Once installing or finalizing begins, cancellation is switched
                                // off for the rest of the update.
                                state.update { it.copy(status = Status.Finalizing, cancelAllowed = false) }
                            }
                            UpdateState.UpdateSuccess -> {
                                state.update { it.copy(status = Status.Success) }
                            }
                            is UpdateState.UpdateFailed -> {
                                state.update {
                                    it.copy(
                                        status = Status.Failure(updateState.error.toUpdateError())
                                    )
                                }
                            }
                            else -> {
                                // Any other update state shows transferring with unknown progress.
                                state.update { it.copy(status = Status.Transferring(progress = null)) }
                            }
                        }
                    }
                    .collect()
            }

        }
    }

    fun cancelUpdate() {
        // Only cancels the coroutine. This method leaves the status at its last value.
        updateJob?.cancel()
    }

    interface AssistedFactory {
        fun create(
            deviceId: DeviceId,
            updates: List<FirmwareUpdateData>,
            updateIndex: Int,
        ): FirmwareUpdateProgressViewModel
    }

    /**
     * Captures the constructor arguments and ignores the key and the SavedStateHandle. The
     * unchecked cast assumes the caller requests this view model class.
     */
    class Factory(
        private val deviceId: DeviceId,
        private val updates: List<FirmwareUpdateData>,
        private val updateIndex: Int,
        private val assistedFactory: FirmwareUpdateProgressViewModel.AssistedFactory =
            AppComponent.get().firmwareUpdateProgressViewModelFactory(),
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(
        owner,
        null
    ) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ) = assistedFactory.create(deviceId, updates, updateIndex) as T
    }


    companion object {
        private val LOG = LunaLoggerFactory.getLogger("FirmwareUpdateProgressViewModel")
    }

    init {
        launchViewStateLogger(state, LOG)
        viewModelScope.launch {
            val serialNumber = deviceDataProvider.getDeviceInfo(deviceId).serialNumber
            // Devices whose serial number starts with "LGI" get ioLock set and skip the image
            // lookup below.
            val isLgi = serialNumber.startsWith("LGI")
            state.update { list -> list.copy(ioLock = isLgi) }
            if (isLgi) return@launch
            // Any result other than Success is ignored, so deviceImageUrl keeps its initial value.
            when (val response = setupResourcesRepository.getSetupResources(deviceId)) {
                is Result.Success -> {
                    val imageUrl = response.value.deviceBrandedImageURL
                    state.update { list ->
                        list.copy(deviceImageUrl = imageUrl)
                    }
                }
                else -> {}
            }
        }
    }
}
