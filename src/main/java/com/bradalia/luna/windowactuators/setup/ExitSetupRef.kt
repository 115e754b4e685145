/*
 * Callable that asks the hub activity to quit setup when invoked.
 */
package com.bradalia.luna.windowactuators.setup

class ExitSetupRef(
    private val activity: WindowActuatorSetupHubActivity,
) : () -> Unit {

    override operator fun invoke() {
        activity.onQuitSetup()
    }

}
