/*
 * A no-argument callback that sets viewState to a WindowControlState from the view model's latest
 * getWindowControlState value.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import kotlinx.coroutines.flow.update

class WindowControlStateSyncC(private val viewModel: WindowActuatorDashboardViewModel) : Function0<Unit> {
    override fun invoke() {
        // The current state is discarded, whether it held a failure or another screen state.
        viewModel.viewState.update {
            ViewModelState.Success.create(
                WindowActuatorDashboardViewModel.ViewState.WindowControlState(viewModel.getWindowControlState())
            )
        }
    }
}
