/*
 * Asks the device resource repository for the window actuator resource for the single-device setup
 * view model and returns its Result.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import unnamed.DeviceResourceType

suspend fun WindowActuatorSetupSingleDeviceViewModel.fetchActuatorResource():
        Result<DeviceResourcesResponse> {
    // This uses the same type and fixed null, null, false arguments as the multi-device actuator
    // fetch, only on the other view model.
    return deviceResourceRepository.fetchResource(
        DeviceResourceType.WINDOW_ACTUATOR_ACTUATOR.value,
        null,
        null,
        false,
    )
}
