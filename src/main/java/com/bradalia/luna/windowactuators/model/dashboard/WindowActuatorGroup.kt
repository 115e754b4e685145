/*
 * Holds one window actuator group for the dashboard, built from a deserialized
 * WindowActuatorGroupResponse or as an empty placeholder. Both secondary constructors set systemId
 * to an empty string, and because it is a var it can be filled in afterwards.
 */
package com.bradalia.luna.windowactuators.model.dashboard

import com.bradalia.luna.windowactuators.model.WindowActuatorResponse

data class WindowActuatorGroup(
    var systemId: String, var groupId: String, val groupName: String?,
    val deviceCount: String?, var actuatorStatus: WindowActuatorStatusType?,
    val connectionStatus: String?, val members: List<WindowActuatorResponse>?,
    var operations: List<WindowActuatorStatusType>?, val createdAt: String) {

    companion object {
        private const val ONLINE = "online"
    }
    constructor(info: WindowActuatorGroupResponse) : this(
        systemId = "",
        groupId = info.groupId,
        groupName = info.groupName,
        deviceCount = info.deviceCount,
        actuatorStatus = info.actuatorStatus,
        connectionStatus = info.connectionStatus,
        members = info.members,
        operations = info.operations,
        createdAt = info.createdAt
    )
    /**
     * Empty group with blank ids and null optional fields.
     */
    constructor(): this(
        systemId = "",
        groupId = "",
        groupName = null,
        deviceCount = null,
        actuatorStatus = null,
        connectionStatus = null,
        members = null,
        operations = null,
        createdAt = ""
    )
    /**
     * True only when connectionStatus equals "online" exactly, with case counted, so a null status
     * gives false.
     */
    fun isOnline() = connectionStatus?.equals(ONLINE) == true
}
