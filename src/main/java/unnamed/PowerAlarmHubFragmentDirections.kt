package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/** Navigation action of PowerAlarmHubFragment (nav_alarm_device_setup): on to scanning for the hub over Bluetooth. */
object PowerAlarmHubFragmentDirections {
    fun actionPowerAlarmHubToScanBleDevices(): NavDirections =
        ActionOnlyNavDirections(R.id.action_power_alarm_hub_to_scan_ble_devices)
}
