package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import androidx.navigation.NavArgs
import com.bradalia.luna.alarms.model.AlarmDeviceStatus.ConnectionQuality

/**
 * The arguments of the device test's result screens (nav_alarm_test_device): the connection
 * quality the test measured, under "connectionStatus" as the test screens' Directions put it (an
 * enum travels as Serializable); the contact sensor's result also carries "contactStatus".
 */
private fun Bundle.connectionStatus(): ConnectionQuality {
    setClassLoader(ConnectionQuality::class.java.classLoader)
    @Suppress("DEPRECATION")
    return requireNotNull(getSerializable("connectionStatus") as ConnectionQuality?) { "Required argument \"connectionStatus\" is missing" }
}

data class ButtonConnectionTestResultsFragmentArgs(val connectionStatus: ConnectionQuality) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ButtonConnectionTestResultsFragmentArgs(bundle.connectionStatus())
    }
}

data class BreakInSensorConnectionTestResultFragmentArgs(val connectionStatus: ConnectionQuality) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BreakInSensorConnectionTestResultFragmentArgs(bundle.connectionStatus())
    }
}

data class MotionSensorConnectionTestResultFragmentArgs(val connectionStatus: ConnectionQuality) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MotionSensorConnectionTestResultFragmentArgs(bundle.connectionStatus())
    }
}

data class KeypadConnectionTestResultFragmentArgs(val connectionStatus: ConnectionQuality) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = KeypadConnectionTestResultFragmentArgs(bundle.connectionStatus())
    }
}

/** connectionResultFlag is the "contactStatus" that ContactSensorInitialStateFragmentDirections puts. */
data class ContactSensorTestingConnectionResultFragmentArgs(
    val connectionStatus: ConnectionQuality,
    val connectionResultFlag: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            ContactSensorTestingConnectionResultFragmentArgs(bundle.connectionStatus(), bundle.getBoolean("contactStatus"))
    }
}

/**
 * The failed test's flags, read under the keys the one action to this screen writes
 * (NavAlarmTestDeviceDirections.ActionNavAlarmTestServerError: isErrorForTestMode, isTestModeEnabled);
 * a missing flag reads as false.
 */
data class GeneralDeviceTestErrorFragmentArgs(val isTestOnly: Boolean, val isActionForTestFail: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            GeneralDeviceTestErrorFragmentArgs(bundle.getBoolean("isErrorForTestMode"), bundle.getBoolean("isTestModeEnabled"))
    }
}
