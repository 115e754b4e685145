/*
 * When its disposable effect leaves composition, this logs the event and resets the single-device
 * view model's view state.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.DisposableEffectResult
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel

private val logger = org.slf4j.LoggerFactory.getLogger("WASetupSingleChooseHubScreen")

class SingleHubLeaveCompositionEffect(
    private val model: WindowActuatorSetupSingleDeviceViewModel
) : DisposableEffectResult {
    override fun dispose() {
        logger.info("WASetupSingleChooseHubScreen leave composition")
        // Unlike the multi-device effect, this calls resetViewState rather than resetToIdle.
        model.resetViewState()
    }
}
