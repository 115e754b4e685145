/*
 * Supplies the dispose callback for a DisposableEffect. When the dashboard view leaves
 * composition, it logs that and resets the view model to its default state.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel

class DisposeEffectBlock(private val model: WindowActuatorDashboardViewModel) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // Nothing runs when the effect starts; all the work happens in dispose.
        return object : DisposableEffectResult {
            override fun dispose() {
                WindowActuatorDashboardViewModel.logger
                    .info("WindowActuatorView leave composition")
                this@DisposeEffectBlock.model.resetToDefaultState()
            }
        }
    }
}
