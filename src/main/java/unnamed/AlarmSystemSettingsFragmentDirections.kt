/*
 * Each function wraps one nav-graph action id in an ActionOnlyNavDirections for the caller to pass
 * to navigate. Such directions carry no arguments, so a destination that needs arguments can't
 * receive them from here.
 */
package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation actions of AlarmSystemSettingsFragment (nav_device_settings): from the alarm system's device list to each device type's settings screen.
 */
object AlarmSystemSettingsFragmentDirections {
    /**
     * Goes to the hub's own settings, as opposed to one sensor's settings.
     */
    fun actionAlarmDeviceSettingHubSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_alarm_device_setting_hub_settings)
    fun actionAlarmDeviceSettingButtonSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_alarm_device_setting_button_settings)
    fun actionAlarmDeviceSettingKeypadSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_alarm_device_setting_keypad_settings)
    fun actionAlarmDeviceSettingSirenSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_alarm_device_setting_siren_settings)
    /**
     * Door contacts and break-in sensors have separate actions, each with its own id.
     */
    fun actionAlarmDeviceSettingDoorContactSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_alarm_device_setting_door_contact_settings)
    fun actionAlarmDeviceSettingBreakInSensorSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_alarm_device_setting_break_in_sensor_settings)
    fun actionAlarmDeviceSettingMotionSensorSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_alarm_device_setting_motion_sensor_settings)
    /**
     * Unlike the others, this is named actionAlarmSystemSetting, matching its resource id; keep
     * the two names in step if either changes.
     */
    fun actionAlarmSystemSettingSmokeSensorSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_alarm_system_setting_smoke_sensor_settings)
}
