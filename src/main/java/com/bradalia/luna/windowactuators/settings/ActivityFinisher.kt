/*
 * Exposes the settings activity's finish call as a plain no-argument function value.
 */
package com.bradalia.luna.windowactuators.settings

class ActivityFinisher(private val activity: WADeviceSettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
