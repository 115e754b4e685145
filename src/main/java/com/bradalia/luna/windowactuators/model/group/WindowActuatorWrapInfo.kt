/*
 * Wraps an actuator together with two mutable UI flags: whether it is selected and whether its
 * location name is shown.
 */
package com.bradalia.luna.windowactuators.model.group

import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator

/**
 * The flags are vars but are left out of equality, so toggling them keeps a wrapper findable in a
 * HashSet.
 */
data class WindowActuatorWrapInfo(
    val actuator: WindowActuatorActuator,
    var isSelected: Boolean = false,
    var isShownLocationName: Boolean = false
) {
    // Identity is the actuator id only; selection flags are ignored
    override fun equals(other: Any?): Boolean {
        return other is WindowActuatorWrapInfo && this.actuator.actuatorId == other.actuator.actuatorId
    }

    /**
     * Hashes the same id that equals compares, as the equals and hashCode contract requires.
     */
    override fun hashCode(): Int {
        return this.actuator.actuatorId.hashCode()
    }
}
