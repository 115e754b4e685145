/*
 * Fetches device resources of the window-actuator hub type from the view model's device resource
 * repository, returning that Result directly.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import unnamed.DeviceResourceType

internal suspend fun WADeviceSettingsViewModel.fetchHubResource(): Result<DeviceResourcesResponse> {
    return deviceResourceRepository.fetchDeviceResources(DeviceResourceType.WINDOW_ACTUATOR_HUB.value, null, null, false)
}
