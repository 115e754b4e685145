package com.bradalia.luna.alarms.devices

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.bradalia.luna.R

// Navigation actions of the device setup steps (nav_alarm_device_setup) that no file held. The
// decompiled names actionOnlyFirst/actionOnlySecond are the steps' two argument-less actions: the
// step that follows on success, and the one that follows on an error (or, after pairing, for a
// break-in sensor: its type configuration). Arguments go under the keys their destination reads.

/** An action with the arguments its destination reads. */
private class SetupStepDirections(override val actionId: Int, override val arguments: Bundle) : NavDirections

/** The device added to the house: on to registration completed, or to the error screens. */
object AddingDeviceToHouseFragmentDirections {
    fun actionOnlyFirst(): NavDirections =
        ActionOnlyNavDirections(R.id.action_adding_device_to_house_to_device_registration_completed)
    fun actionOnlySecond(): NavDirections = ActionOnlyNavDirections(R.id.action_adding_device_to_house_to_error_adding_device)
    /** ErrorAlarmIsArmedFragmentArgs reads the hub's id as "alarmId". */
    fun actionAddingDeviceToHouseToErrorAlarmIsArmed(hubId: String): NavDirections =
        SetupStepDirections(R.id.action_adding_device_to_house_to_error_alarm_is_armed, bundleOf("alarmId" to hubId))
}

/** The device paired with the hub: installing it, a break-in sensor's type first, a keypad's code first. */
object DeviceSuccessfullyPairedToTheHubFragmentDirections {
    fun actionOnlyFirst(): NavDirections =
        ActionOnlyNavDirections(R.id.action_device_successfully_paired_to_the_hub_to_device_installed)
    fun actionOnlySecond(): NavDirections =
        ActionOnlyNavDirections(R.id.action_device_successfully_paired_to_the_hub_to_break_in_sensor_type_configuration)
    fun actionDeviceSuccessfullyPairedWithHubToCreateACodeFragment(
        alarmId: String,
        userId: String,
        isEditing: Boolean,
        isFromCredentials: Boolean,
    ): NavDirections = SetupStepDirections(
        R.id.action_device_successfully_paired_with_hub_to_create_a_code_fragment,
        bundleOf("alarmId" to alarmId, "userId" to userId, "isEditing" to isEditing, "isFromCredentials" to isFromCredentials)
    )
}

/** The keypad's personal code step, with the arguments of the action above. */
data class DigitalPersonalCodeFragmentArgs(
    val alarmId: String,
    val userId: String,
    val isEditing: Boolean,
    val isFromCredentials: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DigitalPersonalCodeFragmentArgs(
            requireNotNull(bundle.getString("alarmId")) { "Required argument \"alarmId\" is missing" },
            requireNotNull(bundle.getString("userId")) { "Required argument \"userId\" is missing" },
            bundle.getBoolean("isEditing"),
            bundle.getBoolean("isFromCredentials"),
        )
    }
}

/**
 * The location step, opened from the device settings or during setup: the flag is read under the
 * key the first-commit NavDeviceSettingsDirections.ActionGlobalDeviceSettingsEditDeviceLocation
 * writes ("inDeviceSettings"); the setup actions into it carry none, so it reads false there.
 */
data class DeviceLocationFragmentArgs(val isFromSettings: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DeviceLocationFragmentArgs(bundle.getBoolean("inDeviceSettings"))
    }
}
