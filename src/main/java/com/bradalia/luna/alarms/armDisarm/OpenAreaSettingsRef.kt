package com.bradalia.luna.alarms.armDisarm

import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea

/**
 * Passes the hub and area straight through to openDeviceSettingsWithArea, in the same order.
 */
internal class OpenAreaSettingsRef(private val fragment: AlarmArmDisarmFragment) : (AlarmHub, SecurityArea) -> Unit {
    override fun invoke(alarmHub: AlarmHub, securityArea: SecurityArea) {
        fragment.openDeviceSettingsWithArea(alarmHub, securityArea)
    }
}
