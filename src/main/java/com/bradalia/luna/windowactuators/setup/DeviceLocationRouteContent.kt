package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.windowactuators.setup.view.WASetupDeviceLocationScreen

/**
 * Composable representing the setup step for selecting window actuator device location.
 *
 * Passes the activity's current status bar color to the location screen.
 */
internal class DeviceLocationRouteContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val controller: NavHostController
) {

    @Composable
    fun content(
        animatedContentScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The colour is read from the window on recomposition and passed as a plain int. Later
        // status bar changes reach the screen only when this recomposes.
        WASetupDeviceLocationScreen(
            activity.getViewModelOf(),
            controller,
            activity.window.statusBarColor,
            activity::onQuitSetup
        )
    }
}
