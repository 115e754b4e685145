/*
 * Renders the Wi-Fi failure screen as a navigation destination. It turns the integer failure type
 * from the back-stack arguments into a FailureType and gives the screen an action that pops back
 * to HUB_GUIDE.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.FailureType
import unnamed.WifiFailureScreen

class WifiFailureContent(private val navController: NavHostController) {

    @Composable
    fun render(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        // Without arguments the failure is treated as a generic Wi-Fi error
        val failureTypeValue = backStackEntry.arguments?.getInt("wa_wifi_failure_type") ?: FailureType.WIFI_OTHER_ERROR.value
        // If the bundle exists but lacks the key, Bundle.getInt returns 0, and that 0 is what
        // FailureType.fromValue receives.
        WifiFailureScreen(navController, FailureType.fromValue(failureTypeValue), PopToHubGuideFailureAction(navController))
    }

}
