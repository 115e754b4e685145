/*
 * Checks one fixed system for OTA updates through the view model's repository and passes its
 * Result back unchanged.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.ota.OtaDeviceList

class OtaStatusFetcher(
    private val viewModel: WindowActuatorDashboardViewModel,
    private val systemId: String
) {
    /**
     * Callers can write fetcher() from a coroutine.
     */
    suspend operator fun invoke(): Result<OtaDeviceList> {
        return viewModel.otaRepository.checkForUpdates(systemId)
    }
}
