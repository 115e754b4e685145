/*
 * Models a window actuator remote as a WindowActuatorDevice, built either from a
 * WindowActuatorRemoteInfo record or from a WindowActuatorRemoteResponse. Both secondary
 * constructors feed the primary one, which passes remoteId, serialNumber and remoteName to the
 * base constructor and always sets the type to WINDOW_ACTUATOR_REMOTE. Equality and hashing look
 * only at remoteId, so two instances with different names or states count as the same remote in
 * sets and maps.
 */
package com.bradalia.luna.windowactuators.model.settings

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.WindowActuatorDevice
import com.bradalia.luna.windowactuators.model.WindowActuatorRemoteResponse
import com.bradalia.luna.windowactuators.model.WindowActuatorStatus
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import unnamed.WindowActuatorRemoteInfo

data class WindowActuatorRemote(
    var serialNumber: String,
    var remoteId: String,
    var remoteName: String,
    var location: UniversalDeviceLocation?,
    var systemId: String,
    var currentState: WindowActuatorStatusType?,
    var status: WindowActuatorStatus?,
) : WindowActuatorDevice(
    id = remoteId,
    serial = serialNumber,
    name = remoteName,
    type = AugDeviceType.WINDOW_ACTUATOR_REMOTE
) {

    companion object {
        private const val ONLINE = "online"
    }

    /**
     * Info records carry no state or status, so both start as null and isOnline returns false
     * until status is assigned.
     */
    constructor(info: WindowActuatorRemoteInfo) : this(
        info.serialNumber,
        info.remoteId,
        info.remoteName,
        UniversalDeviceLocation(info.locationPrimary,info.locationSecondary),
        info.systemId,
        null,
        null,
    )

    /**
     * The response has no system id, so systemId becomes an empty string here.
     */
    constructor(info: WindowActuatorRemoteResponse) : this(
        serialNumber = info.serialNumber,
        remoteId = info.remoteId,
        remoteName = info.remoteName,
        location = info.location,
        systemId = "",
        currentState = info.currentState,
        status = info.status,
    )

    // Remotes are identified by their remote id alone.
    override fun equals(other: Any?): Boolean {
        return other is WindowActuatorRemote && remoteId == other.remoteId
    }

    /**
     * Hashes only remoteId, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return remoteId.hashCode()
    }

    /**
     * Needs an exact match with "online"; a null status makes the comparison false.
     */
    fun isOnline(): Boolean {
        return status?.current == ONLINE
    }

}
