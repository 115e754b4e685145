package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.bradalia.luna.R
import unnamed.AreaMode
import unnamed.DelayType

// Navigation actions and arguments of the security-area screens (nav_device_settings) that no file
// held. Each argument goes under the key its destination reads: "showBanner" as the first-commit
// SelectSecurityAreaFragmentDirections writes it, "volume"/"mode" as VolumeSettingsFragmentArgs
// reads them, "shouldPopBack" (RemoveAreaNoSensorsFragmentArgs), "alarmId" (SecurityAreaHomeFragmentArgs).

/** An action with the arguments its destination reads. */
private class ArgumentsDirections(override val actionId: Int, override val arguments: Bundle) : NavDirections

private fun selectSecurityArea(showBanner: Boolean): NavDirections =
    ArgumentsDirections(R.id.action_select_security_area, bundleOf("showBanner" to showBanner))

private fun removeAreaNoSensors(shouldPopBack: Boolean): NavDirections =
    ArgumentsDirections(R.id.action_remove_area_no_sensors, bundleOf("shouldPopBack" to shouldPopBack))

/** A security area's settings: its modes, its sensors, its name, and removing it. */
object SecurityAreaSettingsFragmentDirections {
    fun actionSecurityAreaSettingsToNoSensors(showBanner: Boolean): NavDirections =
        SelectSecurityAreaFragmentDirections.actionNoSensors(showBanner)
    fun actionSecurityAreaSettingsToSensors(showBanner: Boolean): NavDirections =
        SelectSecurityAreaFragmentDirections.actionSensors(showBanner)
    fun actionRemoveAreaNoSensors(shouldPopBack: Boolean): NavDirections = removeAreaNoSensors(shouldPopBack)
    fun actionSecurityAreaSettingsToSecurityAreaModeSettings(mode: AreaMode): NavDirections =
        ArgumentsDirections(R.id.action_security_area_settings_to_security_area_mode_settings, bundleOf("mode" to mode))
    fun actionEditAreaName(): NavDirections = ActionOnlyNavDirections(R.id.action_edit_area_name)
    fun actionSelectSecurityArea(showBanner: Boolean): NavDirections = selectSecurityArea(showBanner)
}

/** One mode of an area: its entry/exit delays and its volumes. */
object ModeSettingsFragmentDirections {
    fun actionSecurityAreaDelaySettings(volume: DelayType, mode: AreaMode): NavDirections =
        ArgumentsDirections(R.id.action_security_area_delay_settings, bundleOf("volume" to volume, "mode" to mode))
    fun actionSecurityAreaVolumeSettings(volume: DelayType, mode: AreaMode): NavDirections =
        ArgumentsDirections(R.id.action_security_area_volume_settings, bundleOf("volume" to volume, "mode" to mode))
}

/** Moving an area's sensors before removing it: choose the target area, or leave without sensors. */
object MoveSensorsWarningFragmentDirections {
    fun actionSelectSecurityArea(showBanner: Boolean): NavDirections = selectSecurityArea(showBanner)
    fun actionRemoveAreaNoSensors(shouldPopBack: Boolean): NavDirections = removeAreaNoSensors(shouldPopBack)
    fun actionSensors(showBanner: Boolean): NavDirections = SelectSecurityAreaFragmentDirections.actionSensors(showBanner)
}

/** Sensors chosen to move: on to choosing their area. */
object MoveSensorsSelectionFragmentDirections {
    fun actionSelectSecurityArea(showBanner: Boolean): NavDirections = selectSecurityArea(showBanner)
}

/** An area's devices saved: back to the hub's areas. */
object SecurityAreaDevicesFragmentDirections {
    fun actionSecurityAreaHome(alarmId: String): NavDirections =
        ArgumentsDirections(R.id.action_security_area_home, bundleOf("alarmId" to alarmId))
}

data class ModeSettingsFragmentArgs(val mode: AreaMode) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ModeSettingsFragmentArgs(
            requireNotNull(bundle.getSerializable("mode") as AreaMode?) { "Required argument \"mode\" is missing" }
        )
    }
}

data class SensorsFragmentArgs(val showBanner: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SensorsFragmentArgs(bundle.getBoolean("showBanner"))
    }
}
