/*
 * Renders the Wi-Fi name screen as a navigation destination. It passes the screen the nav
 * controller and the hub activity's viewModel property, the same property the Expand and hub
 * report destinations read.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.windowactuators.setup.view.WindowActuatorWifiNameScreen

class WifiNameContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun render(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        WindowActuatorWifiNameScreen(
            viewModel = activity.viewModel,
            navController = navController,
        )
    }

}
