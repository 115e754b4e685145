/*
 * Asks a BLE lock to remove a Matter fabric, choosing whether its users are kept, and matches the
 * result notification by fabric index.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.RemoveMatterFabricResultNotification

import unnamed.AugustDeviceType
import unnamed.buildCommandFrame
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.booleanToInt

data class RemoveMatterFabricCommand(
    val fabricIndex: Int,
    val keepUsers: Boolean
) : SingleResponseCommand<RemoveMatterFabricResultNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    /**
     * Result notifications for any other fabric index are ignored by this command.
     */
    override fun filterResponse(notification: RemoveMatterFabricResultNotification) =
        notification.fabricIndex == fabricIndex

    override suspend fun CommandProtocol.executeBleCommand() {
        // Builds a frame with command byte 0x60 and a three-byte payload: a fixed 3, the fabric
        // index, then keepUsers converted to an int.
        postCommand(
            commandPacket = buildCommandFrame(0x60, payloadWriter = { message ->
                message.writeByte(3)
                message.writeByte(fabricIndex)
                message.writeByte(keepUsers.booleanToInt())
            })
        )
    }
}
