package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/** Navigation action of RemoveBatteryTabFragment (nav_alarm_device_setup): on to pairing the device with the hub. */
object RemoveBatteryTabDirections {
    fun actionRemoveBatteryTabToPairingDeviceWithHub(): NavDirections =
        ActionOnlyNavDirections(R.id.action_remove_battery_tab_to_pairing_device_with_hub)
}
