/*
 * Waits for the doorbell to come back online after a firmware update, writes the outcome into the
 * view model's firmware state, then logs it.
 */
package com.bradalia.luna.cameras.settings.viewmodel

import com.bradalia.luna.model.doorbell.Doorbell
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlin.time.Duration.Companion.milliseconds
import unnamed.DeviceOnlineHelper

/**
 * Checks whether the camera is alive after an OTA update.
 */
class CameraAliveCheck(
    private val doorbell: Doorbell,
    private val model: CameraSettingsViewModel
) {

    suspend fun run(scope: CoroutineScope) {
        // Suspends for at most 60,000 ms (one minute); a camera still offline when the limit
        // passes gives false, which selects NotAlive.
        val isAlive = DeviceOnlineHelper(doorbell).awaitOnlineStatus(
            60_000L.milliseconds
        )

        // Report whether the camera came back after the update.
        model.firmwareStateFlow.update {
            // Both branches clear listeningToBatteryState, so only updateStatus differs between
            // them.
            if (!isAlive) {
                it.copy(
                    listeningToBatteryState = false,
                    updateStatus = CameraSettingsViewModel.FirmwareViewState.UpdateStatus.NotAlive
                )
            } else {
                it.copy(
                    listeningToBatteryState = false,
                    updateStatus = CameraSettingsViewModel.FirmwareViewState.UpdateStatus.Updated
                )
            }
        }

        CameraSettingsViewModel.LOGGER.info("OTA camera is alive? $isAlive")
    }
}
