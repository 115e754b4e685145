package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

// Navigation actions of the alarm setup and security-area screens (the fragments' Safe Args
// directions, no file in the tree); each is its graph's action id.

/** Secure connection established (nav_alarm_device_setup): on to choosing the hub's internet connection type. */
object SecureConnectionEstablishedFragmentDirections {
    fun actionEstablishSecureConnectionToInternetConnectionType(): NavDirections =
        ActionOnlyNavDirections(R.id.action_establish_secure_connection_to_internet_connection_type)
}

/** A security area's sensors: to moving sensors to another area. */
object SensorsFragmentDirections {
    fun actionMoveSensors(): NavDirections = ActionOnlyNavDirections(R.id.action_move_sensors)
}

/** Sensors chosen for a security area: to the area's devices. */
object SelectSensorsFragmentDirections {
    fun actionSecurityAreaDevices(): NavDirections = ActionOnlyNavDirections(R.id.action_security_area_devices)
}

/** Keypad setup offered later: to setting up another device. */
object SetupKeypadToOtherDeviceDirections {
    fun toOtherDevice(): NavDirections = ActionOnlyNavDirections(R.id.to_other_device)
}

/** Siren connection test result: test again, or on to the siren volume test. */
object SirenConnectionTestResultFragmentDirections {
    fun actionNavAlarmTestRetest(): NavDirections = AlarmTestNavDirections.actionNavAlarmTestRetest()
    fun actionToVolumeInitialState(): NavDirections = ActionOnlyNavDirections(R.id.action_to_volume_initial_state)
}

/** Key fob unregistered: on to registering it again. */
object UnregisterKeyFobToRegisterDirections {
    fun toRegisterKeyFobFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_register_key_fob_fragment)
}
