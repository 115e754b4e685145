package com.bradalia.luna.windowactuators.setup

/**
 * Confirm callback that hands quitting setup to the hosting activity.
 */
class QuitSetupRef(
    private val activity: WindowActuatorSetupHubActivity,
) : () -> Unit {

    override operator fun invoke() {
        activity.onQuitSetup()
    }

}
