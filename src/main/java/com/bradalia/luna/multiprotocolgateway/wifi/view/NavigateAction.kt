package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.navigation.NavController
import com.bradalia.luna.multiprotocolgateway.wifi.HubWifiSettingsActivity
import com.bradalia.luna.utils.navigateAndPopUpTo
import unnamed.HubWifiScreen
import unnamed.routeFor

internal class NavigateAction(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        // Both routes are resolved from the activity's route table: the connected list and the
        // unconnected list.
        navigateAndPopUpTo(
            controller,
            HubWifiSettingsActivity.routes.routeFor(HubWifiScreen.HUB_CONNECTED_DEVICE_LIST),
            HubWifiSettingsActivity.routes.routeFor(HubWifiScreen.HUB_UNCONNECTED_DEVICE_LIST)
        )
    }
}
