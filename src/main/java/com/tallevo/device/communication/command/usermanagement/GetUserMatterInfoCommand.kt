/*
 * Asks the lock, over BLE, for a user slot's Matter info. It sends command 129, subcommand 11,
 * then the slot and the record version. The reply is matched on the slot only.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.usermanagement.UserMatterInfoNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.buildCommandFrame
import unnamed.writeShortLittleEndian

data class GetUserMatterInfoCommand(
        val userSlot: Int,
        val recordVersion: Int,
) : SingleResponseCommand<UserMatterInfoNotification>() {
    init {
        // Only the slot is validated here; recordVersion goes into the frame unchecked.
        CommandValidator.validateUserSlot(userSlot)
    }

    override fun filterResponse(notification: UserMatterInfoNotification): Boolean {
        // The record version is not compared, so any reply for this slot satisfies the request,
        // whatever version it carries.
        return notification.userIndex == userSlot
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommand(
            commandPacket = buildCommandFrame(129) { os ->
                // user Matter info subcommand
                os.writeByte(11)
                os.writeShortLittleEndian(userSlot)
                os.writeShortLittleEndian(recordVersion)
            }
        )
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock
}
