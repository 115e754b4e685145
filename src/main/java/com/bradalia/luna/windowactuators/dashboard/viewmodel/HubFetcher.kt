/*
 * Fetches the hub of one fixed system through the model's hub repository and returns its Success
 * or Failure unchanged.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub

class HubFetcher(
    private val model: WindowActuatorDashboardViewModel,
    private val systemId: String
) {
    suspend fun fetch(): Result<WindowActuatorHub> {
        return model.hubRepository.getHub(systemId)
    }
}
