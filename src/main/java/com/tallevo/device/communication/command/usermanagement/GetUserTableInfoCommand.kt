package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.usermanagement.UserTableInfoNotification
import java.io.DataOutput
import unnamed.AugustDeviceType
import unnamed.buildCommandFrame
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.writeLongLittleEndian

/**
 * Command to get information about the user table on the device.
 *
 * ## Wire Protocol
 * Sends a master command (0x81):
 * - Subcommand: 0x00
 * - Version: little-endian
 *
 * ## Table Versioning
 * The [lastKnownTableVersion] parameter is sent with the request;
 * pass `null` to send 0xFFFFFFFF instead.
 *
 * ## Response
 * The response is a [UserTableInfoNotification].
 *
 * @property lastKnownTableVersion The last known version of the table, or null if unknown
 */
data class GetUserTableInfoCommand(
    val lastKnownTableVersion: Long?,
) : SingleResponseCommand<UserTableInfoNotification>() {

    init {
        // A null version skips validation and is replaced by the all-bits-set value when the frame
        // is written.
        lastKnownTableVersion?.let(CommandValidator::validateTableVersion)
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommand(commandPacket = 
            buildCommandFrame(129) {
                it.writeTableInfoRequest()
            },
        )
    }

    /**
     * Writes the user table info request to a [DataOutput].
     *
     * Binary Structure:
     * [0]   Subcommand: 0x00
     * [1-]  Version: little-endian
     *
     * ## Versioning Logic
     * If [lastKnownTableVersion] is null, writes 0xFFFFFFFF (all bits set)
     * to indicate no prior knowledge of the table state.
     */
    private fun DataOutput.writeTableInfoRequest() {
        // --- Subcommand ---
        writeByte(0)

        // --- Version ---
        val rawMask = 0xFFFF_FFFFL
        // As a Long this is 4294967295, not -1, so only the low 32 bits are set.
        val tableVersion = lastKnownTableVersion ?: rawMask
        // Least significant byte first, so version 5 is written starting with 0x05.
        writeLongLittleEndian(tableVersion)
    }
}
