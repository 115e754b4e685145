/*
 * Copies the stored motion retrigger time, converted to Int, from a loaded camera state into the
 * shared integer-setting state.
 */
package com.bradalia.luna.cameras.settings.viewmodel

import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.update

/**
 * Sets the state to one fetched from DB.
 */
class MotionRetriggerObserver(
    private val model: CameraSettingsViewModel
) {

    suspend operator fun invoke(result: OperationResult<CameraSettingsViewModel.CameraViewState>) {
        // Nothing is written when the result yields no settings, or when the video section or the
        // retrigger time is null.
        model
            .getEagleSettingsFromState(result)
            ?.video
            ?.motionRetriggerTime
            ?.toInt()
            ?.let { motionTime ->
                model.changeIntSettingStateFlow.update {
                    CameraSettingsViewModel.logger.debug(
                        "Motion retrigger time " +
                                "from DB camera: $motionTime"
                    )
                    // Only currentIntSetting changes; other fields are kept.
                    it.copy(
                        currentIntSetting = motionTime
                    )
                }
            }
    }
}
