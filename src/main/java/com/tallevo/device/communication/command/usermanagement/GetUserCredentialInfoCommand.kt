/*
 * Asks the lock, over BLE, for one credential of one user slot. Construction validates the slot
 * and the credential index. executeBleCommand posts a single frame with command 129 and subcommand
 * 10. filterResponse then takes the first UserCredentialInfoNotification that matches both the
 * slot and the credential index.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.usermanagement.UserCredentialInfoNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.buildCommandFrame
import unnamed.writeShortLittleEndian

data class GetUserCredentialInfoCommand(
        val userSlot: Int,
        val recordVersion: Int,
        val credentialIndex: Int,
) : SingleResponseCommand<UserCredentialInfoNotification>() {
    init {
        CommandValidator.validateUserSlot(userSlot)
        CommandValidator.validateCredentialIndex(credentialIndex)
    }

    override fun filterResponse(notification: UserCredentialInfoNotification): Boolean {
        // Both fields must match, so requests for credentials 0 and 1 of the same slot can be told
        // apart.
        return notification.userSlot == userSlot && notification.credentialIndex == credentialIndex
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommand(
            commandPacket = buildCommandFrame(129) { os ->
                // user credential info subcommand
                os.writeByte(10)
                // The frame carries the slot and the record version as little-endian shorts, and
                // the credential index as one byte after them.
                os.writeShortLittleEndian(userSlot)
                os.writeShortLittleEndian(recordVersion)
                os.writeByte(credentialIndex)
            }
        )
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock
}
