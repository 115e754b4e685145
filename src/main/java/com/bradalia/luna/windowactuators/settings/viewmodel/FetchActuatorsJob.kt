/*
 * Loads the actuator list for the view model's systemId from its actuator repository, returning
 * that Result directly.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator

internal suspend fun WADeviceSettingsViewModel.fetchActuators(): Result<List<WindowActuatorActuator>> {
    return actuatorRepository.getActuators(systemId)
}
