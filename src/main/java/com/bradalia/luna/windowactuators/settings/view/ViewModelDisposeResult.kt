/*
 * DisposableEffect cleanup: when it is disposed, it logs that the screen left composition and then
 * calls resetState on the view model.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.DisposableEffectResult
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceLocationViewModel

internal class ViewModelDisposeResult(
    private val viewModel: WADeviceLocationViewModel
) : DisposableEffectResult {
    override fun dispose() {
        log.info("WADeviceLocationScreen leave composition")

        viewModel.resetState()
    }
}
