package com.bradalia.luna.windowactuators.group.viewmodel

import com.bradalia.luna.windowactuators.model.group.WindowActuatorWrapInfo

class LocationNameComparator : kotlin.Comparator<WindowActuatorWrapInfo> {
    /**
     * compareValues orders a null location before any name, so actuators without a location come
     * first.
     */
    override fun compare(o1: WindowActuatorWrapInfo, o2: WindowActuatorWrapInfo): Int {
        return compareValues(
            o1.actuator.location?.locationName,
            o2.actuator.location?.locationName
        )
    }
}
