package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.ScheduleData
import com.tallevo.device.communication.notification.usermanagement.RawYearDayScheduleNotification
import com.tallevo.device.communication.notification.usermanagement.UserScheduleNotification
import java.io.DataOutput
import unnamed.AugustDeviceType
import unnamed.buildCommandFrame
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.ScheduleKind
import unnamed.ScheduleStatus
import unnamed.writeShortLittleEndian

/**
 * Command to get a user's schedule information from the device.
 *
 * Returns details about a specific schedule slot for a user,
 * including the schedule type and time range if any.
 *
 * ## Schedule Types
 * - [ScheduleKind.WeekDay]: Day-of-week based access
 * - [ScheduleKind.YearDay]: Date range based access
 *
 * ## Wire Protocol
 * This command sends a master command (0x81) with a subcommand byte in the payload:
 * - WeekDay: subcommand `0x07`
 * - YearDay start: subcommand `0x08`
 * - YearDay end: subcommand `0x09`
 *
 * ## Response Handling
 * For WeekDay the request is only sent. For YearDay the command waits for the
 * start response and, if a schedule exists, for the end response, then
 * publishes the combined [UserScheduleNotification].
 *
 * @property userSlot User slot to query
 * @property scheduleKind Type of schedule to retrieve
 * @property scheduleIndex Schedule slot to query
 * @property recordVersion Record version sent with the request
 */
data class GetUserScheduleCommand(
    val userSlot: Int,
    val scheduleKind: ScheduleKind,
    val scheduleIndex: Int,
    val recordVersion: Int,
) : SingleResponseCommand<UserScheduleNotification>() {

    /**
     * Validation runs at construction, before any frame can be built or sent.
     */
    init {
        CommandValidator.validateUserSlot(userSlot)
        CommandValidator.validateScheduleIndex(scheduleIndex)
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        // The when covers every ScheduleKind, so a new kind will not compile until it gets a
        // branch here.
        when (scheduleKind) {
            // WeekDay only sends the request and does not wait; its reply reaches the caller
            // through matches.
            ScheduleKind.WeekDay -> getWeekDaySchedule(this)
            ScheduleKind.YearDay -> getYearDaySchedule(this)
        }
    }

    /**
     * Handles WeekDay schedule retrieval - single request.
     */
    private suspend fun getWeekDaySchedule(protocol: CommandProtocol) {
        // 129 is the 0x81 master command; the payload starts with the subcommand byte.
        val packet = buildCommandFrame(129) {
            it.writeWeekDayScheduleRequest()
        }

        protocol.postCommand(commandPacket = packet)
    }

    /**
     * Handles YearDay schedule retrieval - requires start and end responses.
     */
    private suspend fun getYearDaySchedule(protocol: CommandProtocol) {
        // Step 1: Send schedule request
        val requestFrame = buildCommandFrame(129) {
            it.writeYearDayStartRequest()
        }
        protocol.postCommand(commandPacket = requestFrame)

        // Step 2: Wait for start response
        val startResponse = protocol.awaitNotification(
            RawYearDayScheduleNotification::class.java,
            3000L,
        ) { notification ->
            notification.subcommand == 8 &&
                notification.userSlot == userSlot &&
                notification.scheduleIndex == scheduleIndex
        }

        // Step 3: Check schedule status
        val result = if (startResponse.scheduleStatus == ScheduleStatus.NoSchedule) {
            // No schedule if status is NoSchedule
            UserScheduleNotification(
                userSlot = userSlot,
                scheduleKind = ScheduleKind.YearDay,
                scheduleIndex = scheduleIndex,
                scheduleStatus = ScheduleStatus.NoSchedule,
                scheduleData = null,
                nextScheduleIndex = startResponse.nextScheduleIndex,
            )
        } else {
            // Step 4: Schedule exists, request end time
            val endFrame = buildCommandFrame(129) {
                // Sent only after a start reply that reports a schedule; a NoSchedule reply ends
                // the exchange after one round trip.
                it.writeYearDayEndRequest()
            }
            protocol.postCommand(commandPacket = endFrame)

            // Step 5: Wait for end response
            val endResponse = protocol.awaitNotification(
                RawYearDayScheduleNotification::class.java,
                3000L,
            ) { notification ->
                notification.subcommand == 9 &&
                    notification.userSlot == userSlot &&
                    notification.scheduleIndex == scheduleIndex
            }

            // Step 6: Validate both responses match
            check(startResponse.scheduleStatus == endResponse.scheduleStatus) {
                "scheduleStatus"
            }
            // check throws IllegalStateException on either mismatch, so start and end halves that
            // report different states are never merged.
            check(startResponse.nextScheduleIndex == endResponse.nextScheduleIndex) {
                "nextScheduleIndex"
            }

            // Step 7: Extract start and end times and build schedule
            val startTime = checkNotNull(startResponse.time) { "startTime == null" }
            // Once a schedule exists, both times must be present; a missing one throws
            // IllegalStateException rather than producing a half-open range.
            val endTime = checkNotNull(endResponse.time) { "endTime == null" }

            // Status and next index come from the end reply; the checks above make them equal to
            // the start reply's values.
            UserScheduleNotification(
                userSlot = userSlot,
                scheduleKind = ScheduleKind.YearDay,
                scheduleIndex = scheduleIndex,
                scheduleStatus = endResponse.scheduleStatus,
                scheduleData = ScheduleData.YearDay(startTime, endTime),
                nextScheduleIndex = endResponse.nextScheduleIndex,
            )
        }

        // Step 8: Publish to notification bus
        protocol.transport.handleNotification(result)
    }

    /**
     * Matching ignores recordVersion, so the result published after a YearDay exchange and a
     * WeekDay reply for the same slot, kind and index both match.
     */
    override fun filterResponse(notification: UserScheduleNotification): Boolean {
        return notification.userSlot == userSlot &&
            notification.scheduleKind == scheduleKind &&
            notification.scheduleIndex == scheduleIndex
    }

    /**
     * Writes the request for Day of Week rules.
     *
     * Binary Structure:
     * [0] Command Byte (Fixed: 0x07) - identifies as WeekDay Rule request
     * [1-2] userSlot (Little Endian Short)
     * [3-4] recordVersion (Little Endian Short)
     */
    private fun DataOutput.writeWeekDayScheduleRequest() {
        writeByte(7)
        // Low byte first, so userSlot 258 (0x0102) is written as 0x02, 0x01.
        writeShortLittleEndian(userSlot)
        writeShortLittleEndian(recordVersion)
    }

    /**
     * Writes the request for the START of a Year/Time range.
     *
     * Binary Structure:
     * [0] Command Byte (Fixed: 0x08) - identifies as YearDay Rule request
     * [1-2] userSlot (Little Endian Short)
     * [3-4] recordVersion (Little Endian Short)
     */
    private fun DataOutput.writeYearDayStartRequest() {
        writeByte(8)
        writeShortLittleEndian(userSlot)
        writeShortLittleEndian(recordVersion)
    }

    /**
     * Writes the request for the END of a Year/Time range.
     *
     * Binary Structure:
     * [0] Command Byte (Fixed: 0x09) - identifies as YearDay range-end request
     * [1-2] userSlot (Little Endian Short)
     * [3-4] recordVersion (Little Endian Short)
     */
    private fun DataOutput.writeYearDayEndRequest() {
        // Same layout as the start request; only the subcommand byte differs.
        writeByte(9)
        writeShortLittleEndian(userSlot)
        writeShortLittleEndian(recordVersion)
    }
}
