package com.bradalia.luna.alarms.armDisarm

import com.bradalia.luna.alarms.model.AlarmHub

/**
 * Passes the hub straight through to openDeviceSettingsForArm (the settings open on the area editor), unchanged and with no check of its own.
 */
internal class OpenCreateAreaRef(private val fragment: AlarmArmDisarmFragment) : (AlarmHub) -> Unit {
    override fun invoke(alarmHub: AlarmHub) {
        fragment.openDeviceSettingsForArm(alarmHub)
    }
}
