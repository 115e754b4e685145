/*
 * The single action carries no arguments, so ActionOnlyNavDirections wraps just the action id of
 * the step to the device location screen.
 */
package com.bradalia.luna.alarms.devices

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bradalia.luna.R

/** Navigation actions of ChooseSecurityAreaFragment (nav_alarm_device_setup). */
object ChooseSecurityAreaFragmentDirections {
    fun actionSecurityAreaFragmentToDeviceLocationFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_security_area_fragment_to_device_location_fragment)
}
