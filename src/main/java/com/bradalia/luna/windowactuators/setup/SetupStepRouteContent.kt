/*
 * Renders the setup step screen for one navigation destination, giving it the activity's view
 * model, the navigation controller, a quit callback and a lambda that starts another activity.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.IntentFactory
import unnamed.WindowActuatorSetupStepScreen

/**
 * Route content in the window actuator setup flow that shows the setup step screen.
 */
internal class SetupStepRouteContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val controller: NavHostController
) {

    @Composable
    fun content(
        animatedContentScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The last lambda calls IntentFactory.createIntent only when the screen invokes it, then
        // launches that intent through the activity.
        WindowActuatorSetupStepScreen(
            activity.getViewModelOf(),
            controller,
            activity::onQuitSetup,
            { activity.startActivity(IntentFactory.createIntent()) }
        )
    }
}
