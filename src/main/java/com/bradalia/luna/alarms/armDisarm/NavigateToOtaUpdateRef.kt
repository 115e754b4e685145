package com.bradalia.luna.alarms.armDisarm

import com.bradalia.luna.alarms.model.AlarmHub

/**
 * Passes the hub straight through to startOtaUpdate, unchanged and with no check.
 */
internal class NavigateToOtaUpdateRef(private val fragment: AlarmArmDisarmFragment) : (AlarmHub) -> Unit {
    override fun invoke(p1: AlarmHub) {
        fragment.startOtaUpdate(p1)
    }
}
