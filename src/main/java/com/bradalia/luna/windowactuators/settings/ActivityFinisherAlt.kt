/*
 * Invoking this function value closes the wrapped settings activity by calling its finish method.
 */
package com.bradalia.luna.windowactuators.settings

class ActivityFinisherAlt(private val activity: WADeviceSettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
