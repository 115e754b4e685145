/*
 * Asks the lock, over BLE, for the basic info of one user slot and accepts only the reply for that
 * slot. Construction validates the slot and, only when present, the table version.
 * executeBleCommand posts one frame: command 129, subcommand 1, the slot, then the known table
 * version or the all-ones value. filterResponse ignores any UserBasicInfoNotification whose
 * userIndex is not the requested slot.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.usermanagement.UserBasicInfoNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.buildCommandFrame
import unnamed.writeLongLittleEndian
import unnamed.writeShortLittleEndian

data class GetUserBasicInfoCommand(
        val userSlot: Int,
        val lastKnownTableVersion: Long?,
) : SingleResponseCommand<UserBasicInfoNotification>() {

    init {
        // A null version means none is known, so there is nothing to validate here; it becomes
        // 4294967295L when the frame is written.
        lastKnownTableVersion?.let { CommandValidator.validateTableVersion(it) }
        CommandValidator.validateUserSlot(userSlot)
    }

    override fun filterResponse(notification: UserBasicInfoNotification): Boolean {
        // Only the slot is compared, so a pending request for slot 5 is not completed by a reply
        // for slot 6.
        return notification.userIndex == userSlot
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommand(
            commandPacket = buildCommandFrame(129) { os ->
                os.writeByte(1)
                // After subcommand 1 come the slot, then the table version, both little-endian.
                os.writeShortLittleEndian(userSlot)
                // 0xFFFFFFFF is sent when no table version is known
                os.writeLongLittleEndian(lastKnownTableVersion ?: 4294967295L)
            }
        )
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock
}
