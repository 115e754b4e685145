/*
 * Sends the pending request for an alarm device to the repository, then reports progress followed
 * by success or failure through alarmState and refreshEvents. Hubs go through the hub update.
 * Other devices first get their type written into the shared request. On both outcomes the request
 * is replaced with an empty JsonObject, so later edits start fresh.
 */
package com.bradalia.luna.alarms.deviceSettings

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.update
import unnamed.JsonObject

suspend fun AlarmDeviceSettingsViewModel.updateAlarmDevice(alarm: AlarmDevice) {
    AlarmDeviceSettingsViewModel.log.info("Updating alarm device: $alarm")
    alarmState.update { OperationResult.Progress.newInitializationProgressStart() }
    setEnabled(true)

    val result = when (alarm) {
        is AlarmHub -> repository.updateAlarmHub(alarm, request)
        else -> request.addProperty("type", AugDeviceType.toServerString(alarm.deviceType))
            .let { repository.updateDevice(alarm, request) }
    }

    when (result) {
        is Result.Failure -> {
            alarmState.update { OperationResult.Failure.newEventFailure(result.error.message) }
            refreshEvents.emit(false)
            AlarmDeviceSettingsViewModel.log.error("Error updating settings for device: ${alarm.id}, ${result.error.message}")
        }
        is Result.Success -> {
            AlarmDeviceSettingsViewModel.log.info("Alarm device successfully updated: $alarm")
            alarmState.update { OperationResult.Success.newEventSuccess(result.value) }
            if (alarm is AlarmHub) {
                // For a hub, the returned value is cast back and stored as the hub before it is
                // stored as the device.
                setAlarmHub(result.value as AlarmHub)
            }
            setAlarmDevice(result.value)
            refreshEvents.emit(true)
        }
    }

    setEnabled(false)
    request = JsonObject()
}
