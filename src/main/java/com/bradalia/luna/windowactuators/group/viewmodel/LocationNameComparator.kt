/*
 * Orders actuator wrappers by location name using compareValues, which puts a null location or
 * null name before any non-null name.
 */
package com.bradalia.luna.windowactuators.group.viewmodel

import com.bradalia.luna.windowactuators.model.group.WindowActuatorWrapInfo

class LocationNameComparator : Comparator<WindowActuatorWrapInfo> {
    override fun compare(o1: WindowActuatorWrapInfo, o2: WindowActuatorWrapInfo): Int {
        return compareValues(o1.actuator.location?.locationName, o2.actuator.location?.locationName)
    }
}
