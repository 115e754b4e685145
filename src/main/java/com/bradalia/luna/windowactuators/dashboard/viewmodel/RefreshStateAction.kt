/*
 * A no-argument action that republishes the model's current window control state as a step update,
 * without fetching anything, so the view redraws from whatever state the model holds.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel.ViewState
import kotlinx.coroutines.flow.update

class RefreshStateAction(
    private val model: WindowActuatorDashboardViewModel
) : () -> Unit {
    override fun invoke() {
        // Reads getWindowControlState when invoked, so it reflects any changes made after
        // construction.
        model.viewState.update {
            ViewModelState.Success.UiStateStepUpdate(
                newUiState = ViewState.WindowControlState(
                    windowControlState = model.getWindowControlState()
                )
            )
        }
    }
}
