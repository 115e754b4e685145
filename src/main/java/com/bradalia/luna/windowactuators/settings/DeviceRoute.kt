/*
 * Renders the device settings screen as an animated navigation destination. The view model and
 * house id come from the hosting activity, while the device id and device type are read from the
 * back stack entry's arguments. Each composition resolves these values again from the current
 * entry.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.commons.model.AugDeviceType
import unnamed.AnimatedContentLambda

class DeviceRoute(
    private val activity: WADeviceSettingsActivity,
    private val controller: NavHostController
) : AnimatedContentLambda {
    /**
     * A missing wa_device_id becomes an empty string. If wa_device_type is missing or fromString
     * returns null for it, the type falls back to WINDOW_ACTUATOR_HUB. The screen's OTA action
     * starts through an OtaUpdateLauncher bound to this activity.
     */
    override fun invoke(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry,
        composer: Composer,
        int: Int
    ) {
        // The composer is passed on with the changed (72) and default (0) flags.
        DeviceSettingsScreen(
            viewModel = activity.viewModelOf(),
            navController = controller,
            houseId = activity.houseId,
            deviceId = entry.arguments?.getString("wa_device_id") ?: "",
            deviceType = AugDeviceType.fromString(entry.arguments?.getString("wa_device_type")) ?: AugDeviceType.WINDOW_ACTUATOR_HUB,
            launchOtaUpdate = OtaUpdateLauncher(activity),
            composer,
            72,
            0
        )
    }
}
