/*
 * Asks the device resource repository for the window actuator remote resource for the multi-device
 * setup view model and returns its Result.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import unnamed.DeviceResourceType

suspend fun WindowActuatorSetupMultiDeviceViewModel.fetchRemoteResource():
        Result<DeviceResourcesResponse> {
    // The trailing null, null, false arguments are fixed, so this differs from the actuator and
    // hub fetches only in the requested resource type.
    return deviceResourceRepository.fetchResource(
        DeviceResourceType.WINDOW_ACTUATOR_REMOTE.value,
        null,
        null,
        false,
    )
}
