/*
 * Copies the stored motion detection sensitivity from a loaded camera state into the shared
 * integer-setting state, mapped through priority().
 */
package com.bradalia.luna.cameras.settings.viewmodel

import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.update
import unnamed.priority

/**
 * Sets the state to one fetched from DB.
 */
class MotionSensitivityObserver(private val model: CameraSettingsViewModel) {

    suspend operator fun invoke(result: OperationResult<CameraSettingsViewModel.CameraViewState>) {
        // A null settings lookup, motionDetection section or sensitivity ends the chain without
        // touching the state.
        model
            .getEagleSettingsFromState(result)
            ?.motionDetection
            ?.sensitivity
            ?.let { sensitivity ->
                model.changeIntSettingStateFlow.update {
                    CameraSettingsViewModel.logger.debug(
                        "Motion Detection Sensitivity " +
                                "updated from DB camera: $sensitivity"
                    )
                    // Other fields of the state are kept; only currentIntSetting is replaced.
                    it.copy(
                        currentIntSetting = sensitivity.priority()
                    )
                }
            }
    }
}
