/*
 * Renders the custom-location creation screen as a navigation destination, passing it the
 * activity's systemId and the shared NavHostController so the screen can navigate onward.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.windowactuators.settings.view.WACreateCustomLocationScreen

/**
 * Shows the create custom location screen for a navigation entry.
 */
class CreateCustomLocationRoute(
    val activity: WADeviceSettingsActivity,
    private val controller: NavHostController
) {

    @Composable
    fun AnimatedVisibilityScope.render(entry: NavBackStackEntry) {
        // The back-stack entry is not read here, so no route arguments reach this screen.
        WACreateCustomLocationScreen(
            activity.systemId,
            controller
        )
    }
}
