/*
 * Sends a keypad access schedule to a lock over BLE. The schedule is turned into a time range and
 * a bit mask, packed into one lock packet, and answered by a single
 * CredentialScheduleNotification. Equality and hashing use both the schedule and the zone.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.CredentialScheduleNotification
import java.time.ZoneId
import unnamed.CommandProtocol
import unnamed.Schedule2

class LegacySetKeycodeScheduleCommand(
    val accessSchedule: Schedule2,
    val zoneId: ZoneId? = ZoneId.systemDefault()
) : SingleResponseCommand<CredentialScheduleNotification>() {
    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LegacySetKeycodeScheduleCommand) return false

        if (accessSchedule != other.accessSchedule) return false
        if (zoneId != other.zoneId) return false

        return true
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        // The range is computed in zoneId, so the same schedule with two different zones gives two
        // unequal commands that may send different packets.
        val timeRange = Schedule2.computeTimeRange(accessSchedule, zoneId)
        val scheduleBits = Schedule2.getScheduleBits(accessSchedule)
        postCommandWith {
            // The schedule bits are narrowed to a byte, and both range ends are narrowed to Int,
            // before packing.
            AugustLockProtocol.augLockCmdSetKeypadSchedule(
                it,
                scheduleBits.toByte(),
                timeRange.first.toInt(),
                timeRange.second.toInt()
            )
        }
    }

    override fun hashCode(): Int {
        var result = accessSchedule.hashCode()
        // A null zone hashes as 0, consistent with equals treating two null zones as equal.
        result = 31 * result + (zoneId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LegacySetKeycodeScheduleCommand(accessSchedule=$accessSchedule, zoneId=$zoneId)"
    }

}
