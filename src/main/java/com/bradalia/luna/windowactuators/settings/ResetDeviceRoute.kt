/*
 * Renders the reset device screen for a back-stack entry, handing it the house id, controller and
 * status bar color together with device arguments from the route.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.commons.model.AugDeviceType
import unnamed.ResetDeviceScreen

/**
 * Shows the reset device screen for a navigation entry.
 */
class ResetDeviceRoute(
    val activity: WADeviceSettingsActivity,
    private val controller: NavHostController
) {

    @Composable
    fun AnimatedVisibilityScope.render(entry: NavBackStackEntry) {
        // The device id falls back to an empty string, while the device name is passed through
        // unchanged and may be null.
        ResetDeviceScreen(
            activity.houseId,
            entry.arguments?.getString("wa_device_id") ?: "",
            AugDeviceType.fromString(entry.arguments?.getString("wa_device_type")),
            controller,
            activity.window.statusBarColor,
            entry.arguments?.getString("wa_device_name")
        )
    }
}
