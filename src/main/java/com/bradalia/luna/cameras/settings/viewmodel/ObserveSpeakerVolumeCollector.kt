/*
 * Copies the speaker volume from each camera state the flow emits into the view model's integer
 * setting flow. Emissions with no device settings or no speaker volume are ignored.
 */
package com.bradalia.luna.cameras.settings.viewmodel

import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.update

class ObserveSpeakerVolumeCollector(
    private val viewModel: CameraSettingsViewModel,
) : suspend (OperationResult<CameraSettingsViewModel.CameraViewState>) -> Unit {
    override suspend fun invoke(flowValue: OperationResult<CameraSettingsViewModel.CameraViewState>) {
        val settings = viewModel.getEagleSettingsFromState(flowValue)?.device ?: return
        val volume = settings.speakerVolume?.toInt() ?: return
        // update may run this lambda more than once if another writer races it, so the log line
        // can repeat for one emission.
        viewModel.changeIntSettingStateFlow.update {
            CameraSettingsViewModel.logger.b("Speaker volume updated from DB camera: $volume")
            it.copy(intValue = volume)
        }
    }
}
