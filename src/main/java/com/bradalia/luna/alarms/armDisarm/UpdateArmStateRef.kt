/*
 * A four-argument callback that passes the hub, both string lists (the second may be null) and the
 * arm state unchanged, in order, to onUpdateArmState.
 */
package com.bradalia.luna.alarms.armDisarm

import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.ArmState

internal class UpdateArmStateRef(private val fragment: AlarmArmDisarmFragment) : (AlarmHub, List<String>, List<String>?, ArmState) -> Unit {
    override fun invoke(p1: AlarmHub, p2: List<String>, p3: List<String>?, p4: ArmState) {
        fragment.onUpdateArmState(p1, p2, p3, p4)
    }
}
