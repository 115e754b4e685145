/*
 * Renders the setup hub screen for one navigation destination, wiring it to the hosting activity's
 * view model, the shared navigation controller and the activity's quit handler.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.WindowActuatorSetupHubScreen

/**
 * Route content in the window actuator setup flow that shows the setup hub screen.
 */
internal class HubRouteContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val controller: NavHostController
) {

    @Composable
    fun content(
        animatedContentScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The view model is fetched from the activity on each composition, and onQuitSetup is
        // passed as a bound reference that the screen calls to end setup.
        WindowActuatorSetupHubScreen(
            activity.getViewModelOf(),
            controller,
            activity::onQuitSetup
        )
    }
}
