/*
 * Renders the Expand screen as a navigation destination. It passes the screen the hub activity's
 * view model and the nav controller, and wires its quit click to the activity's quit-setup
 * handler.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.Expand

class ExpandContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun render(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        // Quitting here ends in onQuitSetup, as confirming the quit dialog does.
        Expand(
            viewModel = activity.viewModel,
            navController = navController,
            onQuitClick = ExitSetupRef(activity),
        )
    }

}
