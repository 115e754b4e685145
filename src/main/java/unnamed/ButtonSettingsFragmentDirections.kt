package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bradalia.luna.NavDeviceSettingsDirections

/**
 * Navigation actions of ButtonSettingsFragment (nav_device_settings). The global device-settings actions are the graph's numeric ones (NavDeviceSettingsDirections: public.xml places 0x7f0b011b / 0x7f0b011d where action_global_device_settings_disconnect_device / _edit_device_name sort, beside edit_device_location 0x7f0b011c).
 */
object ButtonSettingsFragmentDirections {
    fun actionGlobalDeviceSettingsEditDeviceName(): NavDirections = NavDeviceSettingsDirections.actionWithId2131427613()
    fun actionGlobalDeviceSettingsEditDeviceLocation(): NavDirections = NavDeviceSettingsDirections.toEditDeviceLocation()
    fun actionGlobalDeviceSettingsDisconnectDevice(): NavDirections = NavDeviceSettingsDirections.actionWithId2131427611()
    fun actionGlobalNavSettingsToTest(isTestCalledFromDeviceSettings: Boolean): NavDirections =
        NavDeviceSettingsDirections.toNavSettingsTest(isTestCalledFromDeviceSettings)
    fun actionToButtonMode(): NavDirections = ActionOnlyNavDirections(R.id.action_to_button_mode)
    fun actionToChangeChimeTones(): NavDirections = ActionOnlyNavDirections(R.id.action_to_change_chime_tones)
}
