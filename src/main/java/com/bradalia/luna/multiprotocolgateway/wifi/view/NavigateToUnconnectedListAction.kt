package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.navigation.NavController
import com.bradalia.luna.multiprotocolgateway.wifi.HubWifiSettingsActivity
import unnamed.HubSettingsDestination
import unnamed.NavRoutes

class NavigateToUnconnectedListAction(
    private val navController: NavController
) : () -> Unit {
    /**
     * The route joins the activity's base route with the unconnected device list destination, and
     * each call adds a new back stack entry.
     */
    override fun invoke() {
        navController.navigate(
            route = NavRoutes.withDestination(
                HubWifiSettingsActivity.Companion.baseRoute(),
                HubSettingsDestination.HUB_UNCONNECTED_DEVICE_LIST
            ),
        )
    }
}
