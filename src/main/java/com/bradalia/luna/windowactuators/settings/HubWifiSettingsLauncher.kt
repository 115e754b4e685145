/*
 * A no-argument function that opens the hub Wi-Fi settings activity for the hosting activity's
 * house id using a plain startActivity call.
 */
package com.bradalia.luna.windowactuators.settings

import com.bradalia.luna.multiprotocolgateway.wifi.HubWifiSettingsActivity

class HubWifiSettingsLauncher(private val activity: WADeviceSettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            HubWifiSettingsActivity.createIntent(
                activity,
                activity.houseId
            )
        )
    }
}
