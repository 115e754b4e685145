/*
 * Requests the door and lock state as a status query, which locks support over both BLE and WiFi.
 * Over WiFi, it runs a STATUS operation on the given source instead.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.notification.DoorLockStateNotification
import unnamed.AugustDeviceType
import unnamed.ConnectionType
import unnamed.OperationSource
import unnamed.StatusCommand

/**
 * Get the Door+Lock state
 */
class GetDoorLockStateCommand : StatusCommand<DoorLockStateNotification>("DOOR_LOCK_STATE") {

    override val protocolSupport: Map<ConnectionType,Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleWifiLock

    override suspend fun executeWifiCommand(source: OperationSource) {
        source.executeOperation(unnamed.DeviceCommand.STATUS)
    }

}
