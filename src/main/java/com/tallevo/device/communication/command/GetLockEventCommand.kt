/*
 * Asks a lock over BLE for an entry from its event log and takes the single LockEventNotification
 * that follows as the result. Only locks are supported.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.LockEventNotification
import java.nio.ByteBuffer
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

/**
 * Get a lock event from the lock's log
 */
class GetLockEventCommand : SingleResponseCommand<LockEventNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleLock
    /**
     * Waits at most two seconds for that notification.
     */
    override val timeoutMillis = 2000L

    override suspend fun CommandProtocol.executeBleCommand() {
        this.postCommandWith { buffer: ByteBuffer ->
            AugustLockProtocol.augLockCmdGetLog(buffer)
        }
    }
}
