/*
 * Fetches device resources of the window-actuator remote type from the view model's device
 * resource repository, returning that Result directly.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import unnamed.DeviceResourceType

internal suspend fun WADeviceSettingsViewModel.fetchRemoteResource(): Result<DeviceResourcesResponse> {
    return deviceResourceRepository.fetchDeviceResources(DeviceResourceType.WINDOW_ACTUATOR_REMOTE.value, null, null, false)
}
