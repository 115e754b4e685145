package com.bradalia.luna.alarms.armDisarm

import com.bradalia.luna.alarms.model.AlarmHub

/**
 * Passes the hub and the string straight through to showAlarmTriggered, in the same order.
 */
internal class NavigateToAlarmTriggeredRef(private val fragment: AlarmArmDisarmFragment) : (AlarmHub, String) -> Unit {
    override fun invoke(p1: AlarmHub, p2: String) {
        fragment.showAlarmTriggered(p1, p2)
    }
}
