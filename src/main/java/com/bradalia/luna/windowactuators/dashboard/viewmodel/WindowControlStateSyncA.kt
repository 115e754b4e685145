/*
 * Replaces viewState with a WindowControlState built from the view model's current
 * getWindowControlState result.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import kotlinx.coroutines.flow.update

class WindowControlStateSyncA(private val viewModel: WindowActuatorDashboardViewModel) : Function0<Unit> {
    override fun invoke() {
        // The previous state is ignored, so each call overwrites it.
        viewModel.viewState.update {
            ViewModelState.Success.create(
                WindowActuatorDashboardViewModel.ViewState.WindowControlState(viewModel.getWindowControlState())
            )
        }
    }
}
