/*
 * Loads one fixed system's remotes from the view model's remote repository and returns its Result
 * unchanged.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemote

class RemoteListFetcher(
    private val viewModel: WindowActuatorDashboardViewModel,
    private val systemId: String
) {
    /**
     * Suspends until the repository call finishes; callers write fetcher().
     */
    suspend operator fun invoke(): Result<List<WindowActuatorRemote>> {
        return viewModel.remoteRepository.getRemotes(systemId)
    }
}
