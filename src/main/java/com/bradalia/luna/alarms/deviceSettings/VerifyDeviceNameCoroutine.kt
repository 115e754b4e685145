/*
 * Checks a device name and posts the outcome to screenState. A blank or whitespace-only name posts
 * an UnknownFailure with an empty message. Any other name posts a Loading success. The name itself
 * is never stored.
 */
package com.bradalia.luna.alarms.deviceSettings

import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.update

fun AlarmDeviceSettingsViewModel.verifyDeviceName(name: String) {
    if (name.isBlank()) {
        AlarmDeviceSettingsViewModel.logger.error("Device empty name error")
        screenState.update {
            OperationResult.Failure.newEventFailureWithCause("", AlarmDeviceSettingsViewModel.ViewModelFailure.UnknownFailure)
        }
    } else {
        screenState.update {
            OperationResult.Success.newEventSuccess(AlarmDeviceSettingsViewModel.ScreenState.Loading)
        }
    }
}
