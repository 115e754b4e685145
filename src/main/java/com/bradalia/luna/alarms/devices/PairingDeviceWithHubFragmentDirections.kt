/*
 * Gives PairingDeviceWithHubFragment its two argument-less navigation actions, each wrapping one
 * action id of the device setup graph.
 */
package com.bradalia.luna.alarms.devices

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bradalia.luna.R

/** Navigation actions of PairingDeviceWithHubFragment (nav_alarm_device_setup). */
object PairingDeviceWithHubFragmentDirections {
    /**
     * Success path: on to the device-paired step.
     */
    fun toFullyPairedToTheHub(): NavDirections = ActionOnlyNavDirections(R.id.action_pairing_device_with_hub_to_device_successfully_paired_to_the_hub)
    /**
     * Leads to the pairing error destination.
     */
    fun toHubFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_pairing_device_with_hub_to_error_pairing_device_to_hub)
}
