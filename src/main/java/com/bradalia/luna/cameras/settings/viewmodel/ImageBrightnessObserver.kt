/*
 * Copies the stored device brightness from a loaded camera state into the shared integer-setting
 * state, after mapping it with priority().
 */
package com.bradalia.luna.cameras.settings.viewmodel

import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.update
import unnamed.priority

/**
 * Sets the state to one fetched from DB.
 */
class ImageBrightnessObserver(
    private val model: CameraSettingsViewModel
) {

    suspend operator fun invoke(result: OperationResult<CameraSettingsViewModel.CameraViewState>) {
        model
            .getEagleSettingsFromState(result)
            ?.device
            ?.brightness
            ?.let { brightness ->
                model.changeIntSettingStateFlow.update {
                    // MutableStateFlow.update may rerun this lambda when another writer races it,
                    // so this debug line can appear more than once per call.
                    CameraSettingsViewModel.logger.debug(
                        "Image Brightness updated from DB camera:" +
                                " $brightness"
                    )
                    it.copy(
                        currentIntSetting = brightness.priority()
                    )
                }
            }
    }
}
