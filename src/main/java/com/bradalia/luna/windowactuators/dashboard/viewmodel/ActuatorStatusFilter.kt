/*
 * Acts as a predicate over successful group results, true when the group's actuatorStatus equals
 * the entry at position index in the view model's operations.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorGroup

class ActuatorStatusFilter(private val viewModel: WindowActuatorDashboardViewModel, private val index: Int) : Function1<Result.Success<WindowActuatorGroup>, Boolean> {
    /**
     * When operations is null the right side is null, so a match needs a null actuatorStatus.
     */
    override fun invoke(it: Result.Success<WindowActuatorGroup>) =
        it.value.actuatorStatus == viewModel.operations?.get(index)
}
