/*
 * Compose calls dispose when the disposable effect that returned this object leaves composition or
 * restarts; it then logs and resets the multi-device view model.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.DisposableEffectResult
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel

private val logger = org.slf4j.LoggerFactory.getLogger("WASetupChooseHubScreen")

class HubLeaveCompositionEffect(
    private val model: WindowActuatorSetupMultiDeviceViewModel
) : DisposableEffectResult {
    override fun dispose() {
        logger.info("WASetupChooseHubScreen leave composition")
        // This runs on every disposal, so the view model goes back to idle however the screen is
        // left.
        model.resetToIdle()
    }
}
