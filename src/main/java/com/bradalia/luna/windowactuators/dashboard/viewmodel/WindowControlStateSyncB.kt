/*
 * On each invocation, rebuilds a WindowControlState from getWindowControlState and sets it as the
 * view model's viewState.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import kotlinx.coroutines.flow.update

class WindowControlStateSyncB(private val viewModel: WindowActuatorDashboardViewModel) : Function0<Unit> {
    override fun invoke() {
        // The update lambda does not read the current value, so any earlier state is replaced.
        viewModel.viewState.update {
            ViewModelState.Success.create(
                WindowActuatorDashboardViewModel.ViewState.WindowControlState(viewModel.getWindowControlState())
            )
        }
    }
}
