package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.SuspendingCommand
import unnamed.CommandProtocol
import unnamed.TimeZoneInfo

/**
 * Sets the time zone that is to be used by the lock.
 * @param initialOffset: The offset of the time zone before the first transition
 * @param transition1Time: The time when the time zone offset transition happens the first time
 * @param transition1Offset: The offset after the first transition
 * @param transition2Time: The time when the time zone offset transition happens the second time
 * @param transition2Offset: The offset after the second transition
 */
data class SetTimeZoneOffsetCommand(
    val initialOffset: Int,
    val transition1Time: Long,
    val transition1Offset: Int,
    val transition2Time: Long,
    val transition2Offset: Int,
) : SuspendingCommand() {
    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommandWith {
            // Argument order differs from the constructor: the three offsets come first, then both
            // times.
            AugustLockProtocol.augLockCmdSetTimeZone(
                it,
                initialOffset.toByte(),
                transition1Offset.toByte(),
                transition2Offset.toByte(),
                transition1Time,
                transition2Time,
            )
        }
    }

    /**
     * Copies fields by name from TimeZoneInfo into the primary constructor's order.
     */
    constructor(offsets: TimeZoneInfo) : this(
        offsets.initialOffset,
        offsets.transition1Time,
        offsets.transition1Offset,
        offsets.transition2Time,
        offsets.transition2Offset,
    )
}
