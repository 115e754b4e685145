/*
 * Reads a user's name from the lock in up to four chunks, using subcommands 3 to 6. Each chunk has
 * its own frame and its own wait for a RawUserNameNotification. The printable bytes of the chunks
 * are joined. The result is then handed to the transport as a synthetic UserNameNotification, and
 * filterResponse matches that by slot to complete the command.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.usermanagement.RawUserNameNotification
import com.tallevo.device.communication.notification.usermanagement.UserNameNotification
import java.io.ByteArrayOutputStream
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.buildCommandFrame
import unnamed.toPrintableCharactersByteArray
import unnamed.writeShortLittleEndian

data class GetUserNameCommand(
        val userSlot: Int,
        val recordVersion: Int,
) : SingleResponseCommand<UserNameNotification>() {

    init {
        CommandValidator.validateUserSlot(userSlot)
    }

    override fun filterResponse(notification: UserNameNotification): Boolean {
        return notification.userSlot == userSlot
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        var partNumber = 0
        var data = ByteArray(0)
        // The name is read in up to four parts, one subcommand per part
        val subcommands = listOf(3, 4, 5, 6)
        val byteArrayOutputStream = ByteArrayOutputStream()

        // partNumber indexes subcommands, so there are at most four round trips and 32 name bytes.
        while (partNumber < subcommands.count()) {
            val subcommand = subcommands[partNumber]
            postCommand(
                commandPacket = buildCommandFrame(129) { os ->
                    os.writeByte(subcommand)
                    os.writeShortLittleEndian(userSlot)
                    os.writeShortLittleEndian(recordVersion)
                }
            )

            // Matching on subcommand as well as slot keeps a reply meant for one part from being
            // taken for another.
            val notification = awaitNotification(RawUserNameNotification::class.java, 3000L) {
                it.subcommand == subcommand && it.userSlot == userSlot
            }
            // The inclusive range 3..10 takes eight bytes. A shorter payload than eleven bytes
            // makes sliceArray throw.
            data = notification.data.sliceArray(3..10)

            // trim empty bytes
            val trimmedData = data.toPrintableCharactersByteArray()
            // A part that is all padding ends the name without adding anything. If this happens on
            // the first part, the name is an empty string.
            if (trimmedData.isEmpty()) {
                break
            }

            byteArrayOutputStream.write(trimmedData)

            // Once we find the null termination byte, we are done
            if (notification.isLastPart == true || data.contains(0)) {
                break
            }

            partNumber += 1
        }

        // String(ByteArray) decodes with the platform default charset.
        transport.handleNotification(
            UserNameNotification(
                userSlot = userSlot,
                userName = String(byteArrayOutputStream.toByteArray())
            )
        )
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    companion object
}
