/*
 * Same body as RefreshStateAction: it re-emits the model's current window control state as a step
 * update and does no network retry itself.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel.ViewState
import kotlinx.coroutines.flow.update

class RetryStateAction(
    private val model: WindowActuatorDashboardViewModel
) : () -> Unit {
    override fun invoke() {
        // The previous view state, including an error companion, is replaced unconditionally.
        model.viewState.update {
            ViewModelState.Success.UiStateStepUpdate(
                newUiState = ViewState.WindowControlState(
                    windowControlState = model.getWindowControlState()
                )
            )
        }
    }
}
