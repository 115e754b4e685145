/*
 * Loads the hub for the view model's systemId from its hub repository, returning that Result
 * directly.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub

internal suspend fun WADeviceSettingsViewModel.fetchHub(): Result<WindowActuatorHub> {
    return hubRepository.getHub(systemId)
}
