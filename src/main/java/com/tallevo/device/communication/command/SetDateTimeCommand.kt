package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import java.time.Instant
import unnamed.SuspendingCommand
import unnamed.CommandProtocol

/** Set System Date and Time on the lock. */
data class SetDateTimeCommand(
    val dateTime: Instant? = null,
) : SuspendingCommand() {

    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommandWith {
            // The default is resolved inside the send block, so a null dateTime becomes the moment
            // the command runs, not when it was built.
            val time = dateTime ?: Instant.now()
            // Only whole seconds are sent; any fraction of a second is dropped.
            AugustLockProtocol.augLockCmdSetRTC(it, time.epochSecond)
        }
        awaitAcknowledgement("SetRTC")
    }

    // A missing date time means the current time at execution
    override fun toString(): String {
        val time = dateTime ?: return "SetDateTimeCommand(dateTime=NOW)"
        return "SetDateTimeCommand(dateTime=$time)"
    }
}
