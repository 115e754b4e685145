/*
 * Represents a window actuator hub as a WindowActuatorDevice of type WINDOW_ACTUATOR_HUB, built
 * empty, from a WindowActuatorHubResponse or from a WindowActuatorHubData. Equality and hashing
 * rest on hubId alone.
 */
package com.bradalia.luna.windowactuators.model.settings

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.WindowActuatorDevice
import com.bradalia.luna.windowactuators.model.WindowActuatorHubResponse
import com.bradalia.luna.windowactuators.model.WindowActuatorStatus

import unnamed.WindowActuatorHubData

data class WindowActuatorHub(
        var serialNumber: String,
        var hubId: String,
        var hubName: String,
        var location: UniversalDeviceLocation?,
        var systemId: String,
        var status: WindowActuatorStatus?,
) : WindowActuatorDevice(
        hubId,
        serialNumber,
        hubName,
        AugDeviceType.WINDOW_ACTUATOR_HUB
) {
    /**
     * A null status counts as offline; otherwise status.current must equal "online" exactly.
     */
    val isOnline get() = ONLINE == status?.current

    /**
     * Hubs with the same hubId are equal even if name, location or status differ, so sets and maps
     * keep one entry per hubId; hubId must not change while a hub sits in one.
     */
    override fun equals(other: Any?): Boolean {
        return other is WindowActuatorHub && hubId == other.hubId
    }

    override fun hashCode(): Int {
        return hubId.hashCode()
    }

    constructor() : this(
            serialNumber = "",
            hubId = "",
            hubName = "",
            location = null,
            systemId = "",
            status = null
    )

    /**
     * The response supplies no systemId, so it is set to an empty string.
     */
    constructor(info: WindowActuatorHubResponse) : this(
            serialNumber = info.serialNumber,
            hubId = info.hubId,
            hubName = info.hubName,
            location = info.location,
            systemId = "",
            status  = info.status
    )

    /**
     * Unlike the response constructor, this fills systemId and always builds a location, but
     * leaves status null, so isOnline is false.
     */
    constructor(info: WindowActuatorHubData) : this(
            serialNumber = info.e(),
            hubId = info.a(),
            hubName = info.b(),
            location = UniversalDeviceLocation(info.c(), info.d()),
            systemId = info.f(),
            status = null
    )

    companion object {
        private const val ONLINE = "online"
    }
}
