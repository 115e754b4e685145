/*
 * Callable that starts the launch intent that IntentFactory builds for the hub activity.
 */
package com.bradalia.luna.windowactuators.setup

import unnamed.IntentFactory

class LaunchIntentAction(private val activity: WindowActuatorSetupHubActivity) : () -> Unit {

    override operator fun invoke() {
        activity.startActivity(IntentFactory.launchIntent(activity))
    }
}
