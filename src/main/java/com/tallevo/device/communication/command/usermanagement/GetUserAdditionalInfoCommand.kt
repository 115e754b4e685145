/*
 * Requests the additional info of one user with a frame of id 129 holding request type 2, the user
 * slot and the record version, and waits for the matching UserAdditionalInfoNotification. Only the
 * slot is checked at construction, and recordVersion goes out as given.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.usermanagement.UserAdditionalInfoNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.buildCommandFrame
import unnamed.writeShortLittleEndian

data class GetUserAdditionalInfoCommand(val userSlot: Int, val recordVersion: Int) : SingleResponseCommand<UserAdditionalInfoNotification>() {
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    init {
        CommandValidator.validateUserSlot(this.userSlot)
    }

    override fun filterResponse(notification: UserAdditionalInfoNotification): Boolean {
        // Only userIndex is compared, so any reply for this slot is accepted whatever record
        // version it carries.
        return notification.userIndex == this.userSlot
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommand(commandPacket = buildCommandFrame(129) {
            // Request type: additional info
            it.writeByte(2)
            it.writeShortLittleEndian(this@GetUserAdditionalInfoCommand.userSlot)
            it.writeShortLittleEndian(this@GetUserAdditionalInfoCommand.recordVersion)
        })
    }
}
