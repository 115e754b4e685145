package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bradalia.luna.NavAlarmDeviceSetupDirections

/**
 * Actions of the alarm device setup and device settings graphs (nav_alarm_device_setup,
 * nav_device_settings) under the names their screens use. The global ones are the graph's own
 * NavAlarmDeviceSetupDirections; the others are plain actions by id.
 */
object DeviceSetupDirections {
    fun actionGlobalDeviceSetup(): NavDirections = NavAlarmDeviceSetupDirections.ActionGlobalSetupDeviceFragment()
    fun actionGlobalNavAlarmDeviceSetupToNavAlarmTestDevice(isTestCalledFromDeviceSettings: Boolean): NavDirections =
        NavAlarmDeviceSetupDirections.actionToNavAlarmTestDevice(isTestCalledFromDeviceSettings)
}

object GlobalDirections {
    fun actionGlobalDeviceSetup(): NavDirections = DeviceSetupDirections.actionGlobalDeviceSetup()
    fun actionGlobalButtonConfigSelection(): NavDirections = ActionOnlyNavDirections(R.id.action_global_button_config_selection)
}

object DeviceSetupInitDirections {
    fun actionDeviceSetupInitToDeviceIntro(): NavDirections = ActionOnlyNavDirections(R.id.action_device_setup_init_to_device_intro)
    fun toDeviceAlreadySetup(): NavDirections = ActionOnlyNavDirections(R.id.to_device_already_setup)
    fun toRegisterKeyFob(): NavDirections = ActionOnlyNavDirections(R.id.to_register_key_fob)
}

object DeviceLocationFragmentDirections {
    fun actionDeviceLocationFragmentToNameDeviceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_device_location_fragment_to_name_device_fragment)
}

object DeviceRegistrationCompletedFragmentDirections {
    fun actionDeviceSetupCompletedToRemoveBatteryTab(): NavDirections =
        ActionOnlyNavDirections(R.id.action_device_setup_completed_to_remove_battery_tab)
}

/** After a failed connection test: the test intro again (when the test was offered) or the device is ready. */
object DeviceTestNoConnectionFragmentDirections {
    fun actionGlobalDeviceReadyToUse(): NavDirections = AlarmTestNavDirections.actionGlobalDeviceReadyToUse()
    fun actionNavAlarmTestDeviceToIncludingTestDeviceIntro(): NavDirections = AlarmTestNavDirections.actionNavAlarmTestDeviceToTestDeviceIntro()
}

object EditAreaNameFragmentDirections {
    fun actionSecurityAreaSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_security_area_settings)
}

object EthernetConnectingFragmentDirections {
    fun toReconnection(): NavDirections = ActionOnlyNavDirections(R.id.to_reconnection)
    fun toSuccess(): NavDirections = ActionOnlyNavDirections(R.id.to_success)
}

object HubSuccessfullySetupFragmentDirections {
    fun actionHubSuccessfullySetupToSetupKeypad(): NavDirections =
        ActionOnlyNavDirections(R.id.action_hub_successfully_setup_to_setup_keypad)
}
