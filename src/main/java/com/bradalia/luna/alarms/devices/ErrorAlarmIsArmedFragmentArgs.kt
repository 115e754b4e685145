package com.bradalia.luna.alarms.devices

import android.os.Bundle
import androidx.navigation.NavArgs

/** The armed-alarm error's argument: the hub's alarm id that ChooseHubFragmentDirections.toErrorAlarmIsArmed puts under "alarmId". */
data class ErrorAlarmIsArmedFragmentArgs(val alarmId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            ErrorAlarmIsArmedFragmentArgs(requireNotNull(bundle.getString("alarmId")) { "Required argument \"alarmId\" is missing" })
    }
}
