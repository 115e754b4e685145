/*
 * Loads the remote list for the view model's systemId from its remote repository, returning that
 * Result directly.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemote

internal suspend fun WADeviceSettingsViewModel.fetchRemotes(): Result<List<WindowActuatorRemote>> {
    return remoteRepository.getRemotes(systemId)
}
