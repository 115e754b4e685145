/*
 * Each function wraps one action id without arguments; passing the result to
 * NavController.navigate opens the Ethernet, network information or Wi-Fi page.
 */
package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/** Navigation actions of AlarmNetworkSettingsFragment (nav_device_settings): the hub's connection pages. */
object NetworkSettingsDirections {
    fun actionToEthernetSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_to_ethernet_settings)

    fun actionToNetworkInformationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_network_information_fragment)

    fun actionToWifiSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_to_wifi_settings)
}
