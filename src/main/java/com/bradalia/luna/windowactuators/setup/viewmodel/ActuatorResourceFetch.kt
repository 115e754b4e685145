/*
 * Asks the device resource repository for the window actuator resource for the multi-device setup
 * view model and hands back its Result unchanged.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import unnamed.DeviceResourceType

suspend fun WindowActuatorSetupMultiDeviceViewModel.fetchActuatorResource():
        Result<DeviceResourcesResponse> {
    // The trailing null, null, false arguments are fixed, so every call differs from the hub and
    // remote fetches only in the resource type value.
    return deviceResourceRepository.fetchResource(
        DeviceResourceType.WINDOW_ACTUATOR_ACTUATOR.value,
        null,
        null,
        false,
    )
}
