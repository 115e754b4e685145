/*
 * Serves as a no-argument callback for an animation's end, acting on at most one pending flag. A
 * shown error pops back past the device-location route, and otherwise another error retries with
 * the current input.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.bradalia.luna.windowactuators.settings.WADeviceSettingsActivity
import com.bradalia.luna.windowactuators.navroute.WADeviceSettingsRoute as SettingsDestination
import unnamed.buildRoute

class CustomLocationAnimatedEndAction(
        private val navController: NavController,
        private val onRetry: (String) -> Unit,
        private val errorShown: MutableState<Boolean>,
        private val otherError: MutableState<Boolean>,
        private val input: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        getLogger().operation("onAnimatedEnd")

        // The shown-error branch takes precedence, so if both flags are set, only it runs and
        // otherError stays set.
        if (isErrorShown(errorShown)) {
            // pending error close
            getLogger().operation("isPendingOnErrorClose")
            // Passing true also removes the device-location destination itself, not just the
            // screens above it.
            navController.popBackStack(
                    buildRoute(WADeviceSettingsActivity.baseRoute(), SettingsDestination.DEVICE_LOCATION), true
            )
            setErrorShown(errorShown, false)
        } else if (isOtherError(otherError)) {
            // pending error retry
            getLogger().operation("isPendingOnErrorRetry")
            onRetry(getInput(input))
            // Cleared only after onRetry returns, so a throwing retry leaves the flag set.
            setOtherError(otherError, false)
        }
    }
}
