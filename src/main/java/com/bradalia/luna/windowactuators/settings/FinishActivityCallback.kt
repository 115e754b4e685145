/*
 * Wraps finishing the settings activity as a no-argument function that can be handed over as a
 * callback.
 */
package com.bradalia.luna.windowactuators.settings

class FinishActivityCallback(val activity: WADeviceSettingsActivity) : () -> Unit {
    override fun invoke() {
        finishActivity()
    }

    private fun finishActivity() {
        activity.finish()
    }
}
