/*
 * Renders the device Wi-Fi screen as an animated navigation destination. The hosting activity
 * provides the view model and house id, and the entry's arguments provide the device id and type.
 * The screen's Wi-Fi switch action goes to WifiSwitchLauncher.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.commons.model.AugDeviceType
import unnamed.AnimatedContentLambda

class DeviceWifiRoute(
    private val activity: WADeviceSettingsActivity,
    private val controller: NavHostController,
) : AnimatedContentLambda {
    /**
     * An absent wa_device_id yields an empty string. If wa_device_type is absent or fromString
     * returns null for it, the type defaults to WINDOW_ACTUATOR_HUB, exactly as in DeviceRoute.
     */
    override fun invoke(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry,
        composer: Composer,
        int: Int
    ) {
        // The composer is passed on with the changed (72) and default (0) flags.
        DeviceWifiScreen(
            viewModel = activity.viewModelOf(),
            navController = controller,
            houseId = activity.houseId,
            deviceId = entry.arguments?.getString("wa_device_id") ?: "",
            deviceType =  AugDeviceType.fromString(entry.arguments?.getString("wa_device_type")) ?: AugDeviceType.WINDOW_ACTUATOR_HUB,
            openWifiSwitch = WifiSwitchLauncher(activity),
            composer,
            72,
            0
        )

    }
}
