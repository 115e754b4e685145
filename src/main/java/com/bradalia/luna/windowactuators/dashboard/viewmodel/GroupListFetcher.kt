/*
 * Fetches the groups of one fixed system through the model's group repository and returns the
 * result unchanged, without sorting.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorGroup

class GroupListFetcher(
    private val model: WindowActuatorDashboardViewModel,
    private val systemId: String
) {
    suspend fun fetch(): Result<List<WindowActuatorGroup>> {
        return model.groupRepository.fetchGroups(systemId)
    }
}
