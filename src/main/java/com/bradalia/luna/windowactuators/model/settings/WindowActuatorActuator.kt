/*
 * Holds one window actuator's settings as a mutable data class, built from a WindowActuatorData,
 * from a WindowActuatorResponse, or with empty defaults. Equality and hashing rest on actuatorId
 * alone, so copies with differing state match in sets and maps.
 */
package com.bradalia.luna.windowactuators.model.settings

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.WindowActuatorDevice
import com.bradalia.luna.windowactuators.model.WindowActuatorResponse
import com.bradalia.luna.windowactuators.model.WindowActuatorStatus
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import unnamed.WindowActuatorData

@StabilityInferred(parameters = 0)
data class WindowActuatorActuator(
    var serialNumber: String,
    var actuatorId : String,
    var actuatorName : String,
    var location : UniversalDeviceLocation?,
    var systemId : String,
    var currentState : WindowActuatorStatusType?,
    var status: WindowActuatorStatus?)
    : WindowActuatorDevice(actuatorId, serialNumber, actuatorName, AugDeviceType.WINDOW_ACTUATOR_WA){

    /**
     * currentState and status start as null here, so isOnline returns false until status is
     * assigned.
     */
    constructor(info : WindowActuatorData) : this(
        info.e(),
        info.a(),
        info.b(),
        UniversalDeviceLocation(info.c(), info.d()),
        info.f(),
        null,
        null
    )

    /**
     * The response carries no system id, so systemId is left as an empty string.
     */
    constructor(info : WindowActuatorResponse) : this(
        info.serialNumber,
        info.actuatorId,
        info.actuatorName,
        info.location,
        "",
        info.currentState,
        info.status
    )

    constructor() : this("","", "", null, "", null, null)

    /**
     * Replaces the data-class equality so that only actuatorId is compared and all other fields
     * are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is WindowActuatorActuator && actuatorId == other.actuatorId
    }

    /**
     * Hashes actuatorId alone, matching equals.
     */
    override fun hashCode(): Int {
        return actuatorId.hashCode()
    }

    fun isOnline() : Boolean {
        // A null status gives false, and the match against "online" is case-sensitive.
        return WindowActuatorActuator.ONLINE == status?.current
    }

    companion object {
        private const val ONLINE = "online"
    }

}
