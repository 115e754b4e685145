/*
 * Renders the disconnect device screen for a back-stack entry, passing the activity's view model
 * and status bar color along with device arguments taken from the route.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.windowactuators.settings.view.WADisconnectDeviceScreen

/**
 * Shows the disconnect device screen for a navigation entry.
 */
class DisconnectDeviceRoute(
    val activity: WADeviceSettingsActivity,
    private val controller: NavHostController
) {

    @Composable
    fun AnimatedVisibilityScope.render(entry: NavBackStackEntry) {
        // The device id falls back to an empty string, but the device name is passed as-is and may
        // be null; on completion DisconnectCompleteCallback records an OK result on the activity.
        WADisconnectDeviceScreen(
            statusBarColor = activity.window.statusBarColor,
            viewModel = activity.viewModel,
            deviceId = entry.arguments?.getString("wa_device_id") ?: "",
            deviceType = AugDeviceType.fromString(entry.arguments?.getString("wa_device_type")),
            deviceName = entry.arguments?.getString("wa_device_name"),
            navController = controller,
            onDisconnectComplete = DisconnectCompleteCallback(activity)
        )
    }
}
