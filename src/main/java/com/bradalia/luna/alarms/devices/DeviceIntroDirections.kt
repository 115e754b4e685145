package com.bradalia.luna.alarms.devices

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bradalia.luna.R

/** Navigation actions of DeviceIntroFragment (nav_alarm_device_setup): the hub goes on to its placement, other devices to the hub-installed check. */
object DeviceIntroDirections {
    fun actionDeviceIntroToPositionAlarmHub(): NavDirections = ActionOnlyNavDirections(R.id.action_device_intro_to_position_alarm_hub)
    fun actionDeviceIntroToAlarmHubInstalledCheck(): NavDirections = ActionOnlyNavDirections(R.id.action_device_intro_to_alarm_hub_installed_check)
}
