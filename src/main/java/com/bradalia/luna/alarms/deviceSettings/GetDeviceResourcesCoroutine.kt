/*
 * Fetches the resources for one device serial number and records the outcome in
 * deviceResourcesState, keeping the view model's deviceResources in step. On success the response
 * is stored, and it is pushed through updateDeviceResources only when it differs from the current
 * value. On a failure result or a thrown exception, a default response is pushed instead, with
 * deviceType taken from the current alarm device. As a result, deviceResources is set even when
 * loading fails. No progress state is set before the call.
 */
package com.bradalia.luna.alarms.deviceSettings

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.flow.update
import unnamed.ErrorCodeMapper
import unnamed.NotificationKind

internal class GetDeviceResourcesCoroutine(
    private val serialNumber: String,
    private val viewModel: AlarmDeviceSettingsViewModel
) {
    suspend operator fun invoke() {
        with(viewModel) {
            AlarmDeviceSettingsViewModel.logger.debug("Getting device resources: $serialNumber")
            val result = repository.getDeviceResources(serialNumber)
            try {
                when (result) {
                    is Result.Success -> {
                        val response = result.value
                        deviceResourcesState.update { OperationResult.Success.of(response) }
                        // Uses equals, so an equal response skips updateDeviceResources, while
                        // deviceResourcesState is still replaced on every success.
                        if (deviceResources.value != response) {
                            updateDeviceResources(response)
                        }
                    }

                    is Result.Failure -> {
                        val ex = ViewModelException(
                            NotificationKind.EVENT,
                            result.exception,
                            ErrorCodeMapper(result.exception)
                        )
                        // The log call sits inside the update lambda, which
                        // MutableStateFlow.update may run more than once under concurrent updates.
                        deviceResourcesState.update {
                            AlarmDeviceSettingsViewModel.logger.error("Error getting device resources: ${ex.localizedMessage}")
                            OperationResult.Failure.of(ex.localizedMessage)
                        }
                        // The fallback is the default response with only deviceType replaced by
                        // the name of the current device's type.
                        updateDeviceResources(
                            DeviceResourcesResponse.default().copy(
                                deviceType = alarmDeviceState.value.deviceType.name ?: ""
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Mirrors the Result.Failure branch, including the default-response fallback, for
                // exceptions thrown while handling the result.
                val ex = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                deviceResourcesState.update {
                    AlarmDeviceSettingsViewModel.logger.error("Error getting device resources: ${ex.localizedMessage}")
                    OperationResult.Failure.of(ex.localizedMessage)
                }
                updateDeviceResources(
                    DeviceResourcesResponse.default().copy(
                        deviceType = alarmDeviceState.value.deviceType.name ?: ""
                    )
                )
            }
        }
    }
}
