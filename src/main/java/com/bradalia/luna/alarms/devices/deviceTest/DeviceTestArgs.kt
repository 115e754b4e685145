package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The device test's start (nav_alarm_test_device): whether it was opened from the device settings,
 * under the key the graphs' first-commit actions into it write (NavDeviceSettingsDirections.toNavSettingsTest,
 * NavAlarmDeviceSetupDirections: "isTestCalledFromDeviceSettings"); a missing flag reads as false (setup).
 */
data class DeviceTestIntroFragmentArgs(val isVisible: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DeviceTestIntroFragmentArgs(bundle.getBoolean("isTestCalledFromDeviceSettings"))
    }
}

/** The text shown under the device's image, under the key the first-commit DeviceTestIntroFragmentDirections writes ("content"). */
data class GeneralDeviceInitialStateFragmentArgs(val content: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = GeneralDeviceInitialStateFragmentArgs(
            requireNotNull(bundle.getString("content")) { "Required argument \"content\" is missing" }
        )
    }
}
