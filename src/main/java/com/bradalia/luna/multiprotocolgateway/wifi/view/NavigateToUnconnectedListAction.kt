package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.navigation.NavController
import com.bradalia.luna.multiprotocolgateway.wifi.HubWifiSettingsActivity
import unnamed.HubState

class NavigateToUnconnectedListAction(
    private val navController: NavController
) : () -> Unit {
    /**
     * The route is the activity's route for the unconnected device list destination, and
     * each call adds a new back stack entry.
     */
    override fun invoke() {
        navController.navigate(
            route = HubWifiSettingsActivity.destinationRoutes.getValue(
                HubState.HUB_UNCONNECTED_DEVICE_LIST
            ),
        )
    }
}
