/*
 * Fetches the actuators of one fixed system through the model's actuator repository and returns
 * its Success or Failure unchanged.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator

class ActuatorListFetcher(
    private val model: WindowActuatorDashboardViewModel,
    private val systemId: String
) {
    suspend fun fetch(): Result<List<WindowActuatorActuator>> {
        return model.actuatorRepository.getActuators(systemId)
    }
}
