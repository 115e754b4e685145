/*
 * Renders the launch screen as a navigation destination, giving it an action that starts the
 * activity's launch intent when triggered.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import unnamed.LaunchScreen

class LaunchContent(private val activity: WindowActuatorSetupHubActivity) {

    @Composable
    fun render(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        LaunchScreen(LaunchIntentAction(activity))
    }

}
