/*
 * Supplies the single argument-less action out of the hub placement step, which goes on to
 * powering the hub.
 */
package com.bradalia.luna.alarms.hub_setup

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bradalia.luna.R

/** Navigation actions of PositionAlarmHubFragment (nav_alarm_device_setup). */
object PositionAlarmHubFragmentDirections {
    fun actionPositionAlarmHubToPowerAlarmHub(): NavDirections = ActionOnlyNavDirections(R.id.action_position_alarm_hub_to_power_alarm_hub)
}
