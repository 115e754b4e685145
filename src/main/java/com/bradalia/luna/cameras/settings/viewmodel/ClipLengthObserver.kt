/*
 * Copies the stored clip length from a loaded camera state into the view model's shared
 * integer-setting state.
 */
package com.bradalia.luna.cameras.settings.viewmodel

import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.update

/**
 * Sets the state to one fetched from DB.
 */
class ClipLengthObserver(
    private val model: CameraSettingsViewModel
) {

    suspend operator fun invoke(result: OperationResult<CameraSettingsViewModel.CameraViewState>) {
        // Any null link in the ?. chain, including no settings found for the result, ends the
        // chain and leaves the state untouched.
        model
            .getEagleSettingsFromState(result)
            ?.video
            ?.clipLength
            ?.toInt()
            ?.let { clipLength ->
                model.changeIntSettingStateFlow.update {
                    CameraSettingsViewModel.logger.debug(
                        "Clip length " +
                                "updated from DB camera: $clipLength"
                    )
                    // Only currentIntSetting is replaced; copy keeps every other field.
                    it.copy(
                        currentIntSetting = clipLength
                    )
                }
            }
    }
}
