/*
 * Sends the lock's schedule command (frame type 133) to set or clear one schedule slot for a user
 * over BLE. Every frame starts with the same header: a subcommand byte, the user slot, the slot's
 * unique id and the schedule index. An action-specific payload follows. A week-day schedule goes
 * out as one frame. A year-day schedule goes out as two frames, and the result of each is awaited
 * and checked on its own. Clearing sends a kind-specific subcommand with no payload.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.ScheduleData
import com.tallevo.device.communication.notification.usermanagement.SetUserScheduleActionResultNotification
import java.io.DataOutput
import java.time.ZoneOffset
import unnamed.AugustDeviceType
import unnamed.buildCommandFrame
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.ScheduleKind
import unnamed.toBitmask
import unnamed.writeLongLittleEndian
import unnamed.writeShortLittleEndian

/**
 * userSlotUniqueId may be null, and sendSubcommand then writes it as 0xFFFF.
 */
data class SetUserScheduleActionCommand(
    val userSlot: Int,
    val scheduleIndex: Int,
    val action: ScheduleAction,
    val userSlotUniqueId: Int?,
) : SingleResponseCommand<SetUserScheduleActionResultNotification>() {
    /**
     * Only the BLE lock device set is listed, so this command declares no other connection type.
     */
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    /**
     * The validators run at construction, so their checks apply before any frame can be built.
     */
    init {
        CommandValidator.validateUserSlot(userSlot)
        CommandValidator.validateScheduleIndex(scheduleIndex)
    }

    companion object {}

    /**
     * scheduleKind is what filterResponse compares against result notifications. For SetSchedule
     * it comes from the schedule itself.
     */
    sealed class ScheduleAction {
        abstract val scheduleKind: ScheduleKind

        data class SetSchedule(val schedule: ScheduleData) : ScheduleAction() {
            override val scheduleKind: ScheduleKind
                get() = schedule.kind
        }

        data class ClearSchedule(override val scheduleKind: ScheduleKind) : ScheduleAction()
    }

    /**
     * Subcommand codes used below: 0x00 sets a week-day schedule, 0x01 clears one, 0x02 and 0x03
     * send a year-day start and end, and 0x04 clears a year-day schedule.
     */
    override suspend fun CommandProtocol.executeBleCommand() {
        when (action) {
            is ScheduleAction.SetSchedule -> {
                when (action.schedule) {
                    is ScheduleData.WeekDay -> {
                        // The week-day payload is five bytes: the day bitmask, then the start hour
                        // and minute, then the end hour and minute, each written as a single byte.
                        sendSubcommand(
                            0x00.toInt(),
                            writePayload = {
                                val weekDay = action.schedule
                                val bitmapData = weekDay.days.toBitmask()
                                it.writeByte(bitmapData)
                                it.writeByte(weekDay.start.hour)
                                it.writeByte(weekDay.start.minute)
                                it.writeByte(weekDay.end.hour)
                                it.writeByte(weekDay.end.minute)
                            },
                        )
                    }

                    is ScheduleData.YearDay -> {
                        // A year day schedule is sent as two subcommands (start, then end). Each result is
                        // awaited and checked; the last one is forwarded to the transport without its
                        // subcommand so that it completes the command.
                        sendSubcommand(
                            0x02.toInt(),
                            writePayload = {
                                val yearDay = action.schedule
                                it.writeLongLittleEndian(yearDay.start.toEpochSecond(ZoneOffset.UTC))
                            },
                        )
                        // The result is matched by its 0x02 subcommand. filterResponse rejects
                        // that subcommand, so this intermediate result cannot complete the command
                        // early.
                        val subcommand2Notification = awaitNotification(SetUserScheduleActionResultNotification::class.java, 3_000) {
                            it.subcommand != null && it.subcommand == 0x02.toInt()
                        }
                        checkResultStatus(subcommand2Notification)

                        sendSubcommand(
                            0x03.toInt(),
                            writePayload = {
                                val yearDay = action.schedule
                                it.writeLongLittleEndian(yearDay.end.toEpochSecond(ZoneOffset.UTC))
                            },
                        )
                        // The end timestamp gets the same await-and-check step, this time matched
                        // by subcommand 0x03.
                        val subcommand3Notification = awaitNotification(SetUserScheduleActionResultNotification::class.java, 3_000) {
                            it.subcommand != null && it.subcommand == 0x03.toInt()
                        }
                        checkResultStatus(subcommand3Notification)

                        // With subcommand set to null, the notification falls into the else branch
                        // of filterResponse and is accepted as the command's response.
                        transport.handleNotification(subcommand3Notification.copy(subcommand = null))
                    }
                }
            }

            is ScheduleAction.ClearSchedule -> {
                // A clear frame ends right after the schedule index, so it is six bytes: 1 + 2 + 2
                // + 1.
                when (action.scheduleKind) {
                    ScheduleKind.WeekDay -> {
                        sendSubcommand(0x01.toInt())
                    }

                    ScheduleKind.YearDay -> {
                        sendSubcommand(0x04.toInt())
                    }
                }
            }
        }
    }

    /**
     * Frame layout: for example, slot 5 with a null unique id and index 2 gives subcommand, 05 00,
     * FF FF, 02, then any payload.
     */
    private suspend fun CommandProtocol.sendSubcommand(
        subcommand: Int,
        writePayload: (DataOutput) -> Unit = { _ -> },
    ) {
        postCommand(
            commandPacket = buildCommandFrame(133) { output ->
                output.writeByte(subcommand)
                output.writeShortLittleEndian(userSlot)
                output.writeShortLittleEndian(userSlotUniqueId ?: 0xFFFF)
                output.writeByte(scheduleIndex)
                writePayload(output)
            },
        )
    }

    /**
     * A response must match slot, kind and index, and its subcommand must not be 0x02 or 0x03.
     */
    override fun filterResponse(notification: SetUserScheduleActionResultNotification): Boolean =
        notification.userSlot == userSlot &&
            notification.scheduleKind == action.scheduleKind &&
            notification.scheduleIndex == scheduleIndex &&
            // Year day subcommands are handled separately to be awaited independently
            notification.subcommand.let {
                when (it) {
                    0x02.toInt(), 0x03.toInt() -> false
                    else -> true
                }
            }
}
