/*
 * Callable that takes a house id, builds that house's task stack and starts all of its activities.
 */
package com.bradalia.luna.windowactuators.setup

import unnamed.IntentFactory

class HouseStartAction(private val activity: WindowActuatorSetupHubActivity) : (String) -> Unit {

    override operator fun invoke(houseId: String) {
        val taskStack = IntentFactory.houseStack(activity, houseId)
        taskStack.startActivities()

    }

}
