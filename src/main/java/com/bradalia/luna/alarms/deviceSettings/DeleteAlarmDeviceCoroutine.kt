package com.bradalia.luna.alarms.deviceSettings

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.flow.update
import unnamed.ErrorCodeMapper
import unnamed.NotificationKind

/**
 * Deletes one alarm device and reports the outcome through deleteAlarmDeviceState and both event
 * streams.
 */
internal class DeleteAlarmDeviceCoroutine(
    private val alarmDevice: AlarmDevice,
    private val viewModel: AlarmDeviceSettingsViewModel
) {
    suspend operator fun invoke() {
        with(viewModel) {
            AlarmDeviceSettingsViewModel.logger.info("Deleting an alarm device: $alarmDevice")
            // Set before the repository call so observers see progress while removeDevice
            // suspends.
            deleteAlarmDeviceState.update { OperationResult.Loading.of() }
            val result =
                repository.removeDevice(
                    alarmDevice = alarmDevice
                )
            // The catch covers only the handling below, including emits and state updates;
            // removeDevice runs outside it.
            try {
                when (result) {
                    is Result.Success -> {
                        AlarmDeviceSettingsViewModel.logger.info("Alarm device deleted: $alarmDevice")
                        deleteAlarmDeviceState.update { OperationResult.Success.of(result.value) }
                        // Success emits true on both streams and every failure path emits false on
                        // both, so collectors always get matching outcomes.
                        deviceDeletedEvents.emit(true)
                        refreshEvents.emit(true)
                    }

                    is Result.Failure -> {
                        // Raised as an EVENT notification; only its localized message reaches the
                        // state.
                        val ex = ViewModelException(
                            NotificationKind.EVENT,
                            result.exception,
                            ErrorCodeMapper(result.exception)
                        )
                        AlarmDeviceSettingsViewModel.logger.error("Error deleting alarm device: ${ex.localizedMessage}")
                        deviceDeletedEvents.emit(false)
                        refreshEvents.emit(false)
                        deleteAlarmDeviceState.update { OperationResult.Failure.of(ex.localizedMessage) }
                    }
                }
            } catch (e: Exception) {
                val ex = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                AlarmDeviceSettingsViewModel.logger.error("Error deleting alarm device: ${ex.localizedMessage}")
                deviceDeletedEvents.emit(false)
                refreshEvents.emit(false)
                deleteAlarmDeviceState.update { OperationResult.Failure.of(ex.localizedMessage) }
            }
        }
    }
}
