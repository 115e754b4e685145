/*
 * Renders the Wi-Fi intro screen for one navigation destination, giving it the activity's view
 * model, the navigation controller, the activity's quit handler and a lambda that launches another
 * activity.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.windowactuators.setup.view.WindowActuatorSetupWiFiIntroScreen
import unnamed.IntentFactory

/**
 * Route content in the window actuator setup flow that shows the Wi-Fi intro screen.
 */
internal class WiFiIntroRouteContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val controller: NavHostController
) {

    @Composable
    fun content(
        animatedContentScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The intent is built inside the lambda, so IntentFactory.createIntent runs anew each time
        // the screen triggers the launch, not when this screen is composed.
        WindowActuatorSetupWiFiIntroScreen(
            activity.getViewModelOf(),
            controller,
            activity::onQuitSetup,
            { activity.startActivity(IntentFactory.createIntent()) }
        )
    }
}
