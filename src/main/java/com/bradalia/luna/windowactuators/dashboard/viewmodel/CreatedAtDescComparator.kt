/*
 * Passes the second group's createdAt first to compareValues, which reverses the natural order;
 * equal timestamps compare as 0.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorGroup

// Orders groups newest first.
class CreatedAtDescComparator : Comparator<WindowActuatorGroup> {
    override fun compare(
        windowActuatorGroup: WindowActuatorGroup,
        windowActuatorGroup2: WindowActuatorGroup
    ): Int {
        // compareValues ranks null below any value, so after the swap a group with a null
        // createdAt sorts after the dated groups.
        return compareValues(windowActuatorGroup2.createdAt,windowActuatorGroup.createdAt)
    }

}
