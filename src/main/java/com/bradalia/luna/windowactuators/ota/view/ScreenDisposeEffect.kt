/*
 * Disposal result for the updating screen's effect: when the screen leaves composition it logs
 * that event and resets the view model's UI state.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.runtime.DisposableEffectResult
import com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModel

private val logger = org.slf4j.LoggerFactory.getLogger("WaOtaUpdatingScreen")

class ScreenDisposeEffect(
    private val viewModel: WaOtaUpdateViewModel
) : DisposableEffectResult {
    override fun dispose() {
        logger.info("WaOtaUpdatingScreen leave composition")
        viewModel.resetUiState()
    }
}
