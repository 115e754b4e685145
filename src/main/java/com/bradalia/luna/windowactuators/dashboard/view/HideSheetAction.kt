/*
 * Action lambda that first asks the dashboard view model to go to settings and then sets the
 * shared dialogShown state to false.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.runtime.MutableState
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel

class HideSheetAction(
    private val viewModel: WindowActuatorDashboardViewModel,
    private val dialogShown: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.goSettings()
        dialogShown.value = false
    }
}
