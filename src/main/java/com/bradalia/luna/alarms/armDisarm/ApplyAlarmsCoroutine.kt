/*
 * Holds a message and a device list and, when invoked, hands both unchanged to showBypassSensors.
 */
package com.bradalia.luna.alarms.armDisarm

import com.bradalia.luna.alarms.model.AlarmDevice

internal class ApplyAlarmsCoroutine(private val fragment: AlarmArmDisarmFragment, private val message: String, private val devices: List<AlarmDevice>) {
    suspend fun invoke() {
        fragment.showBypassSensors(message, devices)
    }
}
