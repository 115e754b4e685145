/*
 * Deletes one alarm device through the view model's repository and reports the outcome in three
 * places. deleteAlarmDeviceState moves from a started progress state to success or failure.
 * deviceDeletedEvents and refreshEvents each receive true on success and false otherwise.
 * deleteDevice launches the deletion on the view model's scope with its dispatcher, and passes the
 * view model in so the class can reach its repository, logger and flows.
 */
package com.bradalia.luna.alarms.deviceSettings

import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ErrorCodeMapper
import unnamed.NotificationKind

internal class DeleteAlarmDeviceCoroutine(
    private val alarmDevice: AlarmDevice,
    private val viewModel: AlarmDeviceSettingsViewModel
) {
    suspend operator fun invoke() {
        with(viewModel) {
            AlarmDeviceSettingsViewModel.log.info("Deleting an alarm device: $alarmDevice")
            // Progress is set before the suspending repository call, so observers see the delete
            // as running while it waits.
            deleteAlarmDeviceState.update { OperationResult.Progress.started() }
            val result =
                repository.removeDevice(
                    device = alarmDevice
                )
            try {
                when (result) {
                    is Result.Success -> {
                        AlarmDeviceSettingsViewModel.log.info("Alarm device deleted: $alarmDevice")
                        deleteAlarmDeviceState.update { OperationResult.Success.of(result.value) }
                        deviceDeletedEvents.emit(true)
                        refreshEvents.emit(true)
                    }

                    is Result.Failure -> {
                        // Wraps the failure as an EVENT notification with a code from
                        // ErrorCodeMapper; its localizedMessage feeds both the log line and the
                        // Failure state.
                        val ex = ViewModelException(
                            NotificationKind.EVENT,
                            result.exception,
                            ErrorCodeMapper(result.exception)
                        )
                        AlarmDeviceSettingsViewModel.log.error("Error deleting alarm device: ${ex.localizedMessage}")
                        // Here both events are emitted before the state becomes Failure, the
                        // reverse of the success order.
                        deviceDeletedEvents.emit(false)
                        refreshEvents.emit(false)
                        deleteAlarmDeviceState.update { OperationResult.Failure.of(ex.localizedMessage) }
                    }
                }
            } catch (e: Exception) {
                // Mirrors the Result.Failure branch for exceptions thrown while emitting events or
                // updating state.
                val ex = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                AlarmDeviceSettingsViewModel.log.error("Error deleting alarm device: ${ex.localizedMessage}")
                deviceDeletedEvents.emit(false)
                refreshEvents.emit(false)
                deleteAlarmDeviceState.update { OperationResult.Failure.of(ex.localizedMessage) }
            }
        }
    }
}

/**
 * Deletes [device] from its hub (DisconnectDeviceFragment, UnregisterKeyFobScreen), launched on the
 * view model's scope; a missing device deletes nothing.
 */
fun AlarmDeviceSettingsViewModel.deleteDevice(device: AlarmDevice?): Job =
    viewModelScope.launch(dispatcher) { device?.let { DeleteAlarmDeviceCoroutine(it, this@deleteDevice)() } }
