/*
 * Applies a transformation to the given Eagle settings, sends the result through either the
 * user-settings or the general-settings repository update, and reports success as a Boolean. On
 * failure it logs the error and applies the camera state from the given doorbell on the view model
 * before returning false.
 */
package com.bradalia.luna.cameras.settings.viewmodel

import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.utils.Result
import unnamed.EagleSettingsDto

/** Applies the changed setting and restores the camera state from the doorbell if the update fails. */
internal class DoChangeSettingContinuation(
    private val changeSetting: (EagleSettingsDto) -> EagleSettingsDto,
    private val useUserSettings: Boolean,
    private val viewModel: CameraSettingsViewModel
) : suspend (Doorbell, EagleSettingsDto) -> Boolean {

    override suspend fun invoke(doorbell: Doorbell, settings: EagleSettingsDto): Boolean {
        // The update sends whatever changeSetting returns for these settings, so the
        // transformation alone decides which values change.
        val changed = changeSetting(settings)
        val cameraId = viewModel.cameraId

        // run gives access to the view model's doorbellRepository, and useUserSettings, fixed at
        // construction, picks the same update call for every invocation.
        return when (val updateResult = viewModel.run {
                if (useUserSettings) {
                    doorbellRepository.updateEagleDoorbellUserSettings(
                        deviceId = cameraId,
                        settings = changed
                    )
                } else {
                    doorbellRepository.updateEagleDoorbellSettings(
                        deviceId = cameraId,
                        settings = changed
                    )
                }
            }) {
            is Result.Success -> true
            is Result.Failure -> {
                CameraSettingsViewModel.logger.p(
                    "Failed to set new Boolean value - restore camera",
                    updateResult.error
                )
                // Applying the doorbell passed in by the caller is how the camera state is
                // restored after the rejected update.
                viewModel.applyCameraState(doorbell)
                false
            }
        }
    }
}
