package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the security-area screens (nav_device_settings), each read under its own name
 * as the screen names it; a missing flag reads as false.
 */
private fun Bundle.requireString(key: String): String =
    requireNotNull(getString(key)) { "Required argument \"$key\" is missing" }

data class NoSensorsFragmentArgs(val isFromSettings: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        // "showBanner": the key under which the first-commit SelectSecurityAreaFragmentDirections.ActionNoSensors
        // writes this flag (the only action to this screen).
        fun fromBundle(bundle: Bundle) = NoSensorsFragmentArgs(bundle.getBoolean("showBanner"))
    }
}

data class RemoveAreaNoSensorsFragmentArgs(val shouldPopBack: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = RemoveAreaNoSensorsFragmentArgs(bundle.getBoolean("shouldPopBack"))
    }
}

data class SelectSecurityAreaFragmentArgs(val showBanner: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SelectSecurityAreaFragmentArgs(bundle.getBoolean("showBanner"))
    }
}

data class RemoveAreaFragmentArgs(val securityAreaId: String, val securityAreaName: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            RemoveAreaFragmentArgs(bundle.requireString("securityAreaId"), bundle.requireString("securityAreaName"))
    }
}

data class MoveSensorsWarningFragmentArgs(val securityAreaId: String, val securityAreaName: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            MoveSensorsWarningFragmentArgs(bundle.requireString("securityAreaId"), bundle.requireString("securityAreaName"))
    }
}

/** alarmId is absent when the home screen is opened to create an area (its CREATE_AREA_KEY). */
data class SecurityAreaHomeFragmentArgs(val alarmId: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SecurityAreaHomeFragmentArgs(bundle.getString("alarmId"))
    }
}
