package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation action of NameDeviceFragment (nav_alarm_device_setup): on to the step that adds the
 * named device to the house (AddingDeviceToHouseFragment reads the name the setup data holds).
 */
object NameDeviceFragmentDirections {
    fun actionNameDeviceFragmentToSettingUpDeviceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_name_device_fragment_to_setting_up_device_fragment)
}
