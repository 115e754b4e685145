/*
 * A four-string function that starts the Wi-Fi switch activity. It passes system id, serial
 * number, BSSID and Wi-Fi name to createIntent in that order.
 */
package com.bradalia.luna.windowactuators.settings

import com.bradalia.luna.windowactuators.wifiswitch.WaWifiSwitchActivity

class WifiSwitchLauncher(private val activity: WADeviceSettingsActivity) :
    (String, String, String, String) -> Unit {
    /**
     * The caller must supply the arguments in this order, because all four are strings and the
     * compiler cannot catch swapped values.
     */
    override fun invoke(systemId: String, serialNumber: String, bssid: String, wifiName: String) {
        activity.startActivity(
            WaWifiSwitchActivity.createIntent(
                activity,
                systemId,
                serialNumber,
                bssid,
                wifiName
            )
        )
    }
}
