/*
 * Builds the device location screen for a back-stack entry by combining the activity's system id,
 * house id and status bar color with device and location arguments read from the entry.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.settings.view.deviceLocationScreen

/**
 * Shows the device location screen for a navigation entry.
 */
class DeviceLocationRoute(val activity: WADeviceSettingsActivity, private val controller: NavHostController) {
    @Composable
    fun AnimatedVisibilityScope.render(entry: NavBackStackEntry) {
        // Each string argument falls back to an empty string when the bundle or key is missing,
        // except the device type, which reaches fromString possibly null.
        deviceLocationScreen(
            activity.systemId,
            activity.houseId,
            entry.arguments?.getString("wa_device_id") ?: "",
            AugDeviceType.fromString(entry.arguments?.getString("wa_device_type")),
            controller,
            activity.window.statusBarColor,
            UniversalDeviceLocation(
                entry.arguments?.getString("wa_location_id") ?: "",
                entry.arguments?.getString("wa_location_name") ?: ""
            )
        )
    }
}
