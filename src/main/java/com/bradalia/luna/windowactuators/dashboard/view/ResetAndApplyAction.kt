/*
 * Action lambda that resets the dashboard view model to its default state and sets the shared
 * dialogShown flag to false. It then reloads the dashboard list for the fragment's house id,
 * passing false as the second argument.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.runtime.MutableState
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel

class ResetAndApplyAction(
    private val viewModel: WindowActuatorDashboardViewModel,
    private val fragment: WindowActuatorFragment,
    private val dialogShown: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.resetToDefaultState()
        dialogShown.value = false
        // ダッシュボードの情報を再取得する
        viewModel.loadDashboardList(fragment.fragmentHouseId, false)
    }
}
