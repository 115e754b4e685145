package com.bradalia.luna.alarms.armDisarm

import com.bradalia.luna.alarms.model.AlarmHub

/**
 * Passes the hub straight through to openDeviceSettings, unchanged and with no check of its own.
 */
internal class OpenSettingsRef(private val fragment: AlarmArmDisarmFragment) : (AlarmHub) -> Unit {
    override fun invoke(alarmHub: AlarmHub) {
        fragment.openDeviceSettings(alarmHub)
    }
}
