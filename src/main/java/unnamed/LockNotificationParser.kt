/*
 * Decodes fixed-layout lock notification packets into Notification objects. parse checks the
 * marker byte, takes the type from byte 1, an 11-byte payload from bytes 4 to 14 and an error code
 * from byte 15, wraps them in a RawPacketContext and hands that to one parse method per type. Most
 * of those methods pick a layout by the subcommand in payload byte 0 and read fields at fixed
 * payload offsets. A parser claims the packet's error by calling consumeError or suppressError on
 * the context; afterwards parse replaces the result with a LockCommandErrorNotification when an
 * error is present and nobody claimed it.
 */
package unnamed

import com.tallevo.device.communication.command.core.LockCommandError
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.LockUserCreator
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.model.ScheduleData
import com.tallevo.device.communication.notification.ExtModuleStatusNotification
import com.tallevo.device.communication.notification.LockCommandErrorNotification
import com.tallevo.device.communication.notification.MatterFabricInfoNotification
import com.tallevo.device.communication.notification.MatterProvisioningNotification
import com.tallevo.device.communication.notification.RemoveMatterFabricResultNotification
import com.tallevo.device.communication.notification.usermanagement.CredentialAdditionalInfoNotification
import com.tallevo.device.communication.notification.usermanagement.CredentialBasicInfoNotification
import com.tallevo.device.communication.notification.usermanagement.CredentialMatterInfoNotification
import com.tallevo.device.communication.notification.usermanagement.CredentialTableInfoNotification
import com.tallevo.device.communication.notification.usermanagement.RawUserNameNotification
import com.tallevo.device.communication.notification.usermanagement.RawYearDayScheduleNotification
import com.tallevo.device.communication.notification.usermanagement.SetUserActionResultNotification
import com.tallevo.device.communication.notification.usermanagement.SetUserCredentialActionResultNotification
import com.tallevo.device.communication.notification.usermanagement.SetUserScheduleActionResultNotification
import com.tallevo.device.communication.notification.usermanagement.UserAdditionalInfoNotification
import com.tallevo.device.communication.notification.usermanagement.UserBasicInfoNotification
import com.tallevo.device.communication.notification.usermanagement.UserCredentialInfoNotification
import com.tallevo.device.communication.notification.usermanagement.UserMatterInfoNotification
import com.tallevo.device.communication.notification.usermanagement.UserScheduleNotification
import com.tallevo.device.communication.notification.usermanagement.UserTableInfoNotification

import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset

class LockNotificationParser {
    /**
     * Needs a packet of at least 16 bytes, since index 15 and the 4..14 slice are read
     * unconditionally; a shorter or empty packet throws instead of returning null. Bytes 2 and 3
     * are not read.
     */
    fun parse(packet: ByteArray): Notification? {
        // Notification packets start with the 0xBB marker byte
        if (packet[0] != 0xbb.toByte()) {
            return null
        }
        // Read unsigned so types such as 0x81 compare as 129; a signed byte would give -127 and
        // match no branch.
        val type = packet[1].toUByte().toInt()
        // The range is inclusive, so the payload is 11 bytes and the parsers' offsets run from 0
        // to 10.
        val payload = packet.sliceArray(4..14)
        // A null result is treated as "no error" by the check after dispatch.
        val error = LockCommandError.fromCode(packet[15].toUByte().toInt())

        val packetContext = RawPacketContext(type, payload, error)
        // var because the error check below may swap this result for an error notification.
        var mainNotification: Notification? = when (type) {
            0x4b -> parseExtModuleStatus(packetContext)
            0x60 -> parseMatter(packetContext)

            0x81 -> parseUser(packetContext)
            0x82 -> parseSetUserResult(packetContext)
            0x83 -> parseCredential(packetContext)
            0x84 -> parseSetUserCredentialResult(packetContext)
            // Only subcommands 0 to 4 are passed on, because parseSetUserSchedule throws for any
            // other value; others give null here.
            0x85 -> if (payload[0].toUByte().toInt() in 0x00..0x04) parseSetUserSchedule(packetContext) else null

            else -> {
                null
            }
        }


        // Must run after dispatch, since the parsers set the suppressed flag. Example: type 0x84
        // with an error is kept, because its parser consumes the error; type 0x81 subcommand 0x01
        // with an error is replaced, because nothing claimed it. An unknown type with an error
        // still yields an error notification.
        if (error != null && !packetContext.isSuppressed()) {
            if (mainNotification != null) logger.info("Notification has been ignored due to unsuppressed error: ${mainNotification}")
            mainNotification = LockCommandErrorNotification(command = type, error = error, payload = payload)
        }

        return mainNotification
    }

    /**
     * Reads payload bytes 0 to 4 and always consumes the error, so for this type the error travels
     * inside the notification and is never replaced.
     */
    fun parseExtModuleStatus(packetContext: PacketContext): Notification? {
        val payload = packetContext.getPayload();
        val connectivityType = ConnectivityType2.fromCode(payload[0].toUByte().toInt())
        val mode = ExtModuleMode.fromCode(payload[1].toUByte().toInt())
        val connectionQuality = ConnectionQuality.fromCode(payload[2].toUByte().toInt())
        // Kept as a signed byte, so rssi gets e.g. -60 for 0xC4 rather than 196.
        val batteryLevel = payload[3]
        val sensorState = ExtModuleSensor.fromCode(payload[4].toUByte().toInt())

        // The tree's notification names the same five values: module type, status, sensor
        // registration, signal quality and the byte after it.
        return ExtModuleStatusNotification(
            moduleType = connectivityType,
            moduleStatus = mode,
            registrationStatus = sensorState,
            signalStrength = connectionQuality,
            rssi = batteryLevel.toInt(),
            error = packetContext.consumeError()
        )
    }

    /**
     * Byte 1 is the credential type in every branch; an unknown type returns null, and since the
     * error is then left unclaimed, a packet carrying an error still becomes an error
     * notification.
     */
    fun parseCredential(packetContext: PacketContext): Notification? {
        val payload = packetContext.getPayload();

        when (payload[0].toUByte().toInt()) {
            0x00 -> {
                val credentialType = CredentialType.fromCode(payload[1].toUByte().toInt()) ?: return null
                // toUInt().toLong() keeps large values positive: bytes FF FF FF FF give
                // 4294967295, not -1.
                val credentialIndex = payload.readIntLittleEndian(2).toUInt().toLong()
                // 0xffff marks "no key index" and is turned into null.
                val credentialKeyIndex = payload.readShortLittleEndian(6).toUShort().toInt()
                    .takeIf { it != 0xffff }
                val awiCode = payload.readShortLittleEndian(8).toUShort().toInt()

                return CredentialTableInfoNotification(
                    credentialType = credentialType,
                    credentialIndex = credentialIndex,
                    awiCode = awiCode,
                    credentialKeyIndex = credentialKeyIndex
                )
            }

            0x01 -> {
                val credentialType = CredentialType.fromCode(payload[1].toUByte().toInt()) ?: return null
                val userIndex = payload.readShortLittleEndian(2).toUShort().toInt()
                val credentialIndex = payload.readShortLittleEndian(4).toUShort().toInt()
                val credentialStatus = CredentialStatus.fromCode(payload[6].toUByte().toInt())
                // Same 0xffff sentinel as in the table branch, here read from offset 7.
                val credentialKeyIndex =
                    payload.readShortLittleEndian(7).toUShort().toInt().takeIf { it != 0xffff }
                val credentialGroupId = payload.readShortLittleEndian(9).toUShort().toInt()

                return CredentialBasicInfoNotification(
                    credentialType,
                    userIndex,
                    credentialStatus,
                    credentialGroupId,
                    credentialIndex,
                    credentialKeyIndex
                )

            }

            0x02 -> {
                val credentialType = CredentialType.fromCode(payload[1].toUByte().toInt()) ?: return null
                val credentialIndex = payload.readShortLittleEndian(2).toUShort().toInt()
                val credentialDigest = payload.readShortLittleEndian(4).toUShort().toInt()

                return CredentialAdditionalInfoNotification(
                    credentialType,
                    credentialIndex,
                    credentialDigest,
                )

            }

            0x03 -> {
                val credentialType = CredentialType.fromCode(payload[1].toUByte().toInt()) ?: return null
                val credentialIndex = payload.readShortLittleEndian(2).toUShort().toInt()
                // 0xff in either merged byte means absent and becomes null.
                val mergedCredentialType = payload[4].toUByte().toInt().takeIf { it != 0xff }
                val mergedCredentialIndex = payload[5].toUByte().toInt().takeIf { it != 0xff }

                return CredentialMatterInfoNotification(
                    credentialType,
                    credentialIndex,
                    mergedCredentialType,
                    mergedCredentialIndex
                )

            }

            else -> return null
        }
    }

    /**
     * Dispatches on the subcommand in byte 0; none of these branches claims the error except the
     * name pieces via LAST_PIECE, so any other error replaces the parsed result.
     */
    fun parseUser(packetContext: PacketContext): Notification? {
        val payload = packetContext.getPayload();

        when (payload[0].toUByte().toInt()) {
            0x00 -> {
                // Read unsigned into a Long so all 32 bits stay positive.
                val userSelectButtonMap = payload.readIntLittleEndian(1).toUInt().toLong()
                val awiCode = payload.readShortLittleEndian(5).toUShort().toInt()
                    .takeIf { it != 0xffff }
                val nameCount = payload.readShortLittleEndian(7).toUShort().toInt()
                return UserTableInfoNotification(
                    userSelectButtonMap = userSelectButtonMap,
                    awiCode = awiCode,
                    nameCount = nameCount
                )
            }

            0x01 -> {
                // Read before the other fields because it decides what byte 10 means below.
                val creator = LockUserCreator.fromCode(payload[6].toUByte().toInt())
                val userIndex = payload.readShortLittleEndian(1).toUShort().toInt()
                val rawUserType = payload.readShortLittleEndian(3).toUShort().toInt()
                val userStatus = LockUserStatus.fromCode(payload[5].toUByte().toInt())
                val userType = LockUserType.fromCode(payload[7].toUByte().toInt())
                val awiCode =
                    payload.readShortLittleEndian(8).toUShort().toInt().takeIf { it != 0xffff }
                // Byte 10 is a node id for Matter-created users and a source table for Z-Wave
                // ones; for any other creator both stay null.
                val nodeId = if (creator == LockUserCreator.Matter) {
                    payload[10].toUByte().toInt()
                } else {
                    null
                }
                val sourceTable = if (creator == LockUserCreator.ZWave) {
                    payload[10].toUByte().toInt()
                } else {
                    null
                }

                return UserBasicInfoNotification(
                    userIndex = userIndex,
                    rawUserType = rawUserType,
                    userStatus = userStatus,
                    creator = creator,
                    userType = userType,
                    awiCode = awiCode,
                    nodeId = nodeId,
                    sourceTable = sourceTable
                )
            }

            0x02 -> {
                val userIndex = payload.readShortLittleEndian(1).toUShort().toInt()
                val credentialRuleMapByte = payload[3].toUByte().toInt()
                val credentialCount1 = payload[4].toUByte().toInt()
                val credentialCount2 = payload[5].toUByte().toInt()
                val awiCode = payload.readShortLittleEndian(6).toUShort().toInt()

                return UserAdditionalInfoNotification(
                    userIndex = userIndex,
                    credentialRuleMapByte = credentialRuleMapByte,
                    credentialCount1 = credentialCount1,
                    credentialCount2 = credentialCount2,
                    awiCode = awiCode
                )
            }

            0x07 -> {
                // The status is checked first so the time bytes are only turned into a schedule
                // when one exists.
                val scheduleStatus = ScheduleStatus.fromCode(payload[4].toUByte().toInt())
                val scheduleType = ScheduleKind.WeekDay
                val userIndex = payload.readShortLittleEndian(1).toUShort().toInt()
                val scheduleIndex = payload[3].toUByte().toInt()
                // 0xff means no next schedule and becomes null.
                val awiCode = payload[5].toUByte().toInt().takeIf { it != 0xff }
                // LocalTime.of throws DateTimeException for an hour above 23 or a minute above 59;
                // bytes 7 and 8 equal to 8 and 30 give 08:30.
                val weekDaySchedule = if (scheduleStatus != ScheduleStatus.NoSchedule) {
                    ScheduleData.WeekDay(
                        days = fromBitmask(payload[6].toUByte().toInt()),
                        start = LocalTime.of(
                            payload[7].toUByte().toInt(),
                            payload[8].toUByte().toInt()
                        ),
                        end = LocalTime.of(
                            payload[9].toUByte().toInt(),
                            payload[10].toUByte().toInt()
                        ),
                    )
                } else null

                return UserScheduleNotification(
                    userSlot = userIndex,
                    scheduleKind = scheduleType,
                    scheduleIndex = scheduleIndex,
                    scheduleStatus = scheduleStatus,
                    scheduleData = weekDaySchedule,
                    nextScheduleIndex = awiCode
                )
            }

            // Both subcommands share one layout; the raw subcommand is passed on so the receiver
            // can tell them apart.
            0x08, 0x09 -> {
                val scheduleStatus = ScheduleStatus.fromCode(payload[4].toUByte().toInt())
                val userIndex = payload.readShortLittleEndian(1).toUShort().toInt()
                val scheduleIndex = payload[3].toUByte().toInt()
                val awiCode = payload[5].toUByte().toInt().takeIf { it != 0xff }
                // Bytes 6 to 9 are seconds since the epoch in UTC, read unsigned; 86400 gives
                // 1970-01-02T00:00.
                val yearDaySchedule = if (scheduleStatus != ScheduleStatus.NoSchedule) {
                    LocalDateTime.ofEpochSecond(
                        payload.readIntLittleEndian(6).toUInt().toLong(),
                        0,
                        ZoneOffset.UTC
                    )
                } else null

                return RawYearDayScheduleNotification(
                    subcommand = payload[0].toUByte().toInt(),
                    userSlot = userIndex,
                    scheduleIndex = scheduleIndex,
                    scheduleStatus = scheduleStatus,
                    time = yearDaySchedule,
                    nextScheduleIndex = awiCode
                )
            }

            0x0a -> {
                val userIndex = payload.readShortLittleEndian(1).toUShort().toInt()
                val credentialIndex = payload[3].toUByte().toInt()
                val credentialStatus = CredentialStatus.fromCode(payload[4].toUByte().toInt())
                val credentialGroupId =
                    payload[5].toUByte().toInt().takeIf { it != 0xff };
                // May be null for an unrecognised code; the constructor call below then returns
                // null from the whole method, leaving the error unclaimed.
                val credentialType =
                    credentialTypeOf(payload[6].toUByte().toInt())
                val keyIndex = payload.readShortLittleEndian(7).toUShort().toInt()

                return UserCredentialInfoNotification(
                    userSlot = userIndex,
                    credentialIndex = credentialIndex,
                    credentialType = credentialType ?: return null,
                    credentialSlot = keyIndex,
                    credentialStatus = credentialStatus,
                    nextCredentialIndex = credentialGroupId
                )
            }

            0x0b -> {
                val userIndex = payload.readShortLittleEndian(1).toUShort().toInt()
                // Compared as an unsigned Long, so the all-ones value 0xffff_ffffL matches and
                // becomes null; a signed Int would be -1 and miss.
                val fabricIndex = payload.readIntLittleEndian(3).toUInt().toLong()
                    .takeIf { it != 0xffff_ffffL }
                val matterNodeId = payload[7].toUByte().toInt().takeIf { it != 0xff }
                val sessionCypher = payload[8].toUByte().toInt().takeIf { it != 0xff }

                return UserMatterInfoNotification(
                    userIndex = userIndex,
                    fabricIndex = fabricIndex,
                    matterNodeId = matterNodeId,
                    sessionCypher = sessionCypher
                )
            }

            // Name data arrives in pieces; the whole payload, subcommand and slot included, is
            // passed on. isLastPart is true only when the packet's error is LAST_PIECE, and that
            // call also marks the error handled so the piece is not replaced by an error
            // notification.
            0x03, 0x04, 0x05, 0x06 -> return RawUserNameNotification(
                subcommand = payload[0].toUByte().toInt(),
                userSlot = payload.readShortLittleEndian(1).toUShort().toInt(),
                data = packetContext.getPayload(),
                isLastPart = packetContext.suppressError(LockCommandError.LAST_PIECE)
            )

            else -> return null
        }
    }
    /**
     * Dispatches on byte 0 and never consumes the error, except that raw pairing data claims
     * LAST_PIECE like the user name pieces do.
     */
    fun parseMatter(packetContext: PacketContext): Notification? {
        val payload = packetContext.getPayload();

        when (payload[0].toUByte().toInt()) {
            0x01 -> {
                val pairingWindowType = payload[1].toUByte().toInt()
                return when (pairingWindowType) {
                    // The pin and discriminator are read big-endian, unlike the little-endian
                    // fields elsewhere in this parser.
                    0x00 -> MatterProvisioningNotification(
                        PairingElement.PinCode(payload.readIntBigEndian(2))
                    )

                    0x01 -> MatterProvisioningNotification(
                        PairingElement.Discriminator(payload.readShortBigEndian(2).toUShort().toInt())
                    )

                    else -> MatterProvisioningNotification(
                        PairingElement.RawData(
                            pairingWindowType,
                            packetContext.getPayload(),
                            packetContext.suppressError(LockCommandError.LAST_PIECE)
                        )
                    )
                }
            }

            0x02 -> {
                val packetTypeValue = payload[1].toUByte().toInt()
                // This val shadows the outer payload; inside its own initializer the name still
                // refers to the outer ByteArray, so the reads below use the packet bytes.
                val payload =
                    if (packetTypeValue == 0x00) {
                        val fabricIndex = payload[2].toUByte().toInt()
                        val clientChallenge = payload.readIntLittleEndian(3).toUInt().toLong()
                        // The tree's table info: the same byte and 4-byte value (fabric count, table version).
                        MatterFabricPayload.TableInfo(
                            fabricCount = fabricIndex,
                            tableVersion = clientChallenge,
                        )
                    } else if (packetTypeValue == 0x01) {
                        val throttlingByte = payload[2].toUByte().toInt()
                        val backoff = payload[3].toUByte().toInt()
                        val code = payload.readShortLittleEndian(4).toUShort().toInt()
                        // The tree's fabric info: the same two bytes and 2-byte value.
                        MatterFabricPayload.FabricInfo(
                            fabricNumber = throttlingByte,
                            fabricIndex = backoff,
                            vendorId = code,
                        )
                    } else {
                        // Any packet type other than 0 or 1 keeps the bytes unparsed together with
                        // its type value.
                        MatterFabricPayload.RawData(packetTypeValue, payload)
                    }


                return MatterFabricInfoNotification(payload)
            }

            // Fixed two-byte result with no subcommand-specific layout.
            0x03 -> return RemoveMatterFabricResultNotification(
                result = payload[1].toUByte().toInt(),
                fabricIndex = payload[2].toUByte().toInt()
            )

            else -> return null
        }
    }

    /**
     * Always returns a notification and always consumes the error, so errors for this type are
     * reported inside it. An unknown credential type falls back to CredentialType.Unknown instead
     * of dropping the packet, and any non-zero byte 6 counts as userRemoved.
     */
    fun parseSetUserCredentialResult(packetContext: PacketContext): Notification {
        val payload = packetContext.getPayload();
        val resultTypeValue = payload[0].toUByte().toInt()

        // The tree's form: the credential slot is the 2-byte value at 2, the record version the one
        // at 4 (results 1 and 2), whether the user went with it the flag at 6 (result 2).
        return SetUserCredentialActionResultNotification(
            subcommand = resultTypeValue,
            credentialType = CredentialType.fromCode(payload[1].toUByte().toInt()) ?: CredentialType.Unknown,
            credentialSlot = payload.readShortLittleEndian(2).toUShort().toInt(),
            recordVersion = if (resultTypeValue == 0x01 || resultTypeValue == 0x02) {
                // Present only for results 1 and 2; for other results the bytes at 4 are ignored.
                payload.readShortLittleEndian(4).toUShort().toInt()
            } else null,
            userRemoved = if (resultTypeValue == 0x02) payload[6].toInt() != 0 else null,
            error = packetContext.consumeError()
        )
    }

    /**
     * Same pattern as the credential result: always non-null and always consumes the error, with a
     * record version only for results 1 and 2.
     */
    fun parseSetUserResult(packetContext: PacketContext): Notification {
        val payload = packetContext.getPayload();
        val resultTypeValue = payload[0].toUByte().toInt()

        return SetUserActionResultNotification(
            subcommand = resultTypeValue,
            userSlot = payload.readShortLittleEndian(1).toUShort().toInt(),
            recordVersion = if (resultTypeValue == 0x01 || resultTypeValue == 0x02) {
                payload.readShortLittleEndian(3).toUShort().toInt()
            } else null,
            error = packetContext.consumeError()
        )
    }

    fun parseSetUserSchedule(packetContext: PacketContext): Notification {
        val payload = packetContext.getPayload();
        val resultTypeValue = payload[0].toUByte().toInt()

        // Results 0 and 1 are week-day, 2 to 4 year-day; parse never passes any other value, but
        // calling this directly with one throws.
        val scheduleType =
            when (resultTypeValue) {
                0x00, 0x01 -> ScheduleKind.WeekDay
                0x02, 0x03, 0x04 -> ScheduleKind.YearDay
                else -> throw Exception("Unknown subcommand: $resultTypeValue")
            }

        return SetUserScheduleActionResultNotification(
            subcommand = resultTypeValue,
            userSlot = payload.readShortLittleEndian(1).toUShort().toInt(),
            userSlotUniqueId = payload.readShortLittleEndian(3).toUShort().toInt(),
            scheduleIndex = payload[5].toUByte().toInt(),
            userRecordVersion = payload.readShortLittleEndian(6).toUShort().toInt(),
            scheduleKind = scheduleType,
            error = packetContext.consumeError()
        )
    }

    /**
     * Holds one packet's payload and error plus a flag telling parse whether a parser has already
     * reported that error; parse makes a new context per packet, so the flag starts false each
     * time.
     */
    abstract class PacketContext {
        // Set once the packet's error has been handled by a parser
        private var suppressed: Boolean = false

        abstract fun getError(): LockCommandError?

        abstract fun getPayload(): ByteArray

        fun isSuppressed(): Boolean {
            return suppressed
        }

        /**
         * Marks the error handled even when there is none, then returns it for the parser to
         * embed.
         */
        fun consumeError(): LockCommandError? {
            suppressed = true
            return getError()
        }

        /**
         * Marks the error handled only when it equals the given one, and tells the caller whether
         * it did, which the parsers use as a flag such as isLastPart.
         */
        fun suppressError(error: LockCommandError): Boolean {
            return if (getError() == error) {
                suppressed = true
                true
            } else {
                false
            }
        }
    }

    /**
     * Plain holder for the values parse extracted from one packet.
     */
    class RawPacketContext(private val opcode: Int, private val payload: ByteArray, private val error: LockCommandError?) : PacketContext() {
        override fun getError(): LockCommandError? {
            return error
        }

        override fun getPayload(): ByteArray {
            return payload
        }
    }

    companion object {
        /**
         * Used by parse to log a parsed notification that is dropped in favour of an unclaimed
         * error.
         */
        private val logger =
            AugustLogging.getLogger(
                "LockBleNotificationPacketParser"
            )
    }
}
