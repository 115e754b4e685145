/*
 * Action that asks the view model to reload dashboard data for the fragment's house id, which is
 * read each time the action runs.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel

class RefreshDashboardAction(private val model: WindowActuatorDashboardViewModel, private val fragment: WindowActuatorFragment) : Function0<Unit> {
    override operator fun invoke() {
        this.model.refreshData(WindowActuatorFragment.getFragmentHouseId(this.fragment))
    }
}
