/*
 * Serves as the top bar's back handler: calls navigateAndPopUpTo with the
 * HUB_CONNECTED_DEVICE_LIST route first, then the HUB_UNCONNECTED_DEVICE_LIST route, both looked
 * up in HubWifiSettingsActivity.destinationRoutes.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.navigation.NavController
import com.bradalia.luna.multiprotocolgateway.wifi.HubWifiSettingsActivity
import com.bradalia.luna.utils.navigateAndPopUpTo
import unnamed.HubState

internal class NavigateAction(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        controller.navigateAndPopUpTo(
            HubWifiSettingsActivity.destinationRoutes.getValue(HubState.HUB_CONNECTED_DEVICE_LIST),
            HubWifiSettingsActivity.destinationRoutes.getValue(HubState.HUB_UNCONNECTED_DEVICE_LIST)
        )
    }
}
