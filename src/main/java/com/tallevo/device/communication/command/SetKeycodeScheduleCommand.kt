/*
 * Writes the start and end time window for the keypad credential in one slot over BLE. The first
 * CredentialScheduleNotification that the filter accepts for this schedule is taken as the
 * command's single response.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.CredentialScheduleNotification
import unnamed.CommandProtocol
import unnamed.ScheduleDto

/** Set schedule for keycode in a given slot */
data class SetKeycodeScheduleCommand(
    val schedule: ScheduleDto,
) : SingleResponseCommand<CredentialScheduleNotification>() {

    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    /**
     * A notification for which scheduleEquals(schedule) is false is skipped, so an unrelated
     * schedule report never completes this command.
     */
    override fun filterResponse(notification: CredentialScheduleNotification): Boolean {
        return notification.scheduleEquals(schedule)
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommandWith {
            // Slot is narrowed with toByte and the times with toInt, so any value wider than a
            // byte or an Int loses its high bits before it reaches the lock.
            AugustLockProtocol.augLockCmdSetKeypadSchedule(
                it,
                schedule.slot.toByte(),
                schedule.startTime.toInt(),
                schedule.endTime.toInt(),
            )
        }
    }
}
