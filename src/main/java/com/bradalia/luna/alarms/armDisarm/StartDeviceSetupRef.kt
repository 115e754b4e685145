/*
 * A no-argument callback that calls openDeviceSetup on the held fragment.
 */
package com.bradalia.luna.alarms.armDisarm

internal class StartDeviceSetupRef(private val fragment: AlarmArmDisarmFragment) : () -> Unit {
    override fun invoke() {
        fragment.openDeviceSetup()
    }
}
