/*
 * Sets a lock parameter named by a raw string to an unsigned value, with no LockParameter key
 * lookup, and completes once the lock acknowledges "SetParameter".
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.AugustDeviceType
import unnamed.SuspendingCommand
import unnamed.CommandProtocol
import unnamed.ConnectionType

/**
 * Allows setting a parameter directly on the lock without having to use the Disambiguation table
 */
data class SetRawLockParameterCommand(
    val param: String,
    val value: UInt,
) : SuspendingCommand() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        // UInt.toInt keeps the bit pattern, so values above Int.MAX_VALUE arrive negative; for
        // example, 4294967295u becomes -1.
        postCommandWith { AugustLockProtocol.augLockCmdSetParameter(it, param, value.toInt()) }
        awaitAcknowledgement("SetParameter")
    }
}
