/*
 * Asks the device resource repository for the window actuator hub resource for the multi-device
 * setup view model and returns its Result.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import unnamed.DeviceResourceType

suspend fun WindowActuatorSetupMultiDeviceViewModel.fetchHubResource():
        Result<DeviceResourcesResponse> {
    // The trailing null, null, false arguments are fixed, so this differs from the actuator and
    // remote fetches only in the requested resource type.
    return deviceResourceRepository.fetchResource(
        DeviceResourceType.WINDOW_ACTUATOR_HUB.value,
        null,
        null,
        false,
    )
}
