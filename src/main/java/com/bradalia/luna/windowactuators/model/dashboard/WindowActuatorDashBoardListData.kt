/*
 * Holds one dashboard snapshot of groups, hub, actuators and remotes, and derives device counts
 * and display names from it. The filtered lists are built once at construction, so every query
 * reuses them.
 */
package com.bradalia.luna.windowactuators.model.dashboard

import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemote

data class WindowActuatorDashBoardListData(
    val groupList: List<WindowActuatorGroup> = listOf(),
    val hub: WindowActuatorHub = WindowActuatorHub(),
    val actuatorList: List<WindowActuatorActuator> = listOf(),
    val remoteList: List<WindowActuatorRemote> = listOf(),
    val hasOtaUpdate: Boolean = false,
) {

    private val onlineGroupList = groupList.filter { group -> group.isOnline() }
    private val offlineGroupList = groupList.filter { group -> !group.isOnline() }

    private val onlineActuatorList = actuatorList.filter { device -> device.isOnline() }
    private val offlineActuatorList = actuatorList.filter { device -> !device.isOnline() }

    private val obstructedGroupList = groupList.filter { group ->
        group.actuatorStatus == WindowActuatorStatusType.OBSTRUCTED
    }

    private val obstructedActuatorList = actuatorList.filter { actuator ->
        actuator.currentState == WindowActuatorStatusType.OBSTRUCTED
    }

    private val obstructedRemoteList = remoteList.filter { actuator ->
        actuator.currentState == WindowActuatorStatusType.OBSTRUCTED
    }

    private val onlineRemoteList = remoteList.filter { remote -> remote.isOnline() }
    private val offlineRemoteList = remoteList.filter { remote -> !remote.isOnline() }

    fun hubIsOnline(): Boolean {
        return hub.isOnline
    }

    /**
     * True only when all three device lists are empty; the hub alone does not count.
     */
    fun isEmpty(): Boolean {
        return groupList.isEmpty() && actuatorList.isEmpty() && remoteList.isEmpty()
    }

    /**
     * Returns 0 whenever the hub is offline, whatever the devices report; otherwise it sums online
     * groups, actuators and remotes, e.g. 2 + 3 + 1 = 6.
     */
    fun onlineDevicesAmount(): Int {
        if (!hubIsOnline()) return 0
        return onlineGroupList.size + onlineActuatorList.size + onlineRemoteList.size
    }

    /**
     * Counts actuators and remotes whose currentState is OBSTRUCTED, e.g. 1 actuator and 2 remotes
     * give 3.
     */
    fun obstructedDevicesAmount(): Int {
        return obstructedActuatorList.size + obstructedRemoteList.size
    }

    /**
     * The first obstructed actuator wins over any remote, and an empty string means nothing is
     * obstructed.
     */
    fun getObstructedDeviceName(): String {
        return when {
            obstructedActuatorList.isNotEmpty() -> {
                obstructedActuatorList.first().actuatorName
            }
            obstructedRemoteList.isNotEmpty() -> {
                obstructedRemoteList.first().remoteName
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Unlike the online count, this ignores hub state and covers only actuators and remotes.
     */
    fun offlineDevicesAmount(): Int {
        return offlineActuatorList.size + offlineRemoteList.size
    }

    /**
     * Same order as the obstructed name: first offline actuator, else first offline remote, else
     * an empty string.
     */
    fun getOfflineDeviceName(): String {
        return when {
            offlineActuatorList.isNotEmpty() -> {
                offlineActuatorList.first().actuatorName
            }
            offlineRemoteList.isNotEmpty() -> {
                offlineRemoteList.first().remoteName
            }
            else -> {
                ""
            }
        }
    }
}
