package unnamed

import androidx.navigation.NavDirections
import com.bradalia.luna.NavDeviceSettingsDirections

/**
 * The device-settings graph's global action back to the alarm system's settings, as
 * DisconnectDeviceFragment names it: the graph's numeric action (NavDeviceSettingsDirections:
 * public.xml places 0x7f0b0118 where action_global_alarm_device_settings_system_settings sorts).
 */
object AlarmNavDirections {
    fun actionGlobalAlarmDeviceSettingsSystemSettings(): NavDirections = NavDeviceSettingsDirections.actionWithId2131427608()
}
