/*
 * Invoking it stores a WindowControlState, built from getWindowControlState at call time, into the
 * view model's viewState.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import kotlinx.coroutines.flow.update

class WindowControlStateSyncD(private val viewModel: WindowActuatorDashboardViewModel) : Function0<Unit> {
    override fun invoke() {
        // The previous value passed to update is unused, so the result depends only on
        // getWindowControlState.
        viewModel.viewState.update {
            ViewModelState.Success.create(
                WindowActuatorDashboardViewModel.ViewState.WindowControlState(viewModel.getWindowControlState())
            )
        }
    }
}
