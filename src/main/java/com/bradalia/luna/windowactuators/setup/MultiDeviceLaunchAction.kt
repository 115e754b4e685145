/*
 * Callable that takes a system id and starts the multi-device setup activity at its intro step,
 * through the hub activity's result launcher.
 */
package com.bradalia.luna.windowactuators.setup

import unnamed.MultiDeviceSetupStep

class MultiDeviceLaunchAction(private val activity: WindowActuatorSetupHubActivity) : (String) -> Unit {

    override operator fun invoke(systemId: String) {
        activity.multiDeviceSetupLauncher.launch(
            WindowActuatorSetupMultiDeviceActivity.createIntent(activity, systemId, MultiDeviceSetupStep.MULTI_DEVICE_INTRO)
        )
    }

}
