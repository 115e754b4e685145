/*
 * Sets the day mask and start and end times of a credential slot's access schedule on a BLE lock.
 * The credential type is mapped to an access kind when the command is built. The lock's status
 * picks one of two encoders at run time, and a result counts only when both its slot and its
 * schedule match.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.notification.CredentialScheduleNotification
import com.tallevo.device.core.model.isSeries400Lock

import java.nio.ByteBuffer

import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.ScheduleDto

data class SetCredentialScheduleCommand(
    val credentialType: CredentialType,
    val credentialSlot: Int,
    val schedule: ScheduleDto
) : SingleResponseCommand<CredentialScheduleNotification>() {

    /**
     * This getter has no backing field and returns requirements on each read.
     */
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>>
        get() = requirements

    /**
     * A notification for the right slot but with a different schedule is not treated as this
     * command's response.
     */
    override fun filterResponse(notification: CredentialScheduleNotification) =
        notification.slot == credentialSlot && notification.scheduleEquals(schedule)

    // Access type byte sent to the lock: 0 for PIN codes, 2 for fingerprints
    private val credentialKind = when (credentialType) {
        CredentialType.Pin,
        CredentialType.AssociatedPin,
        CredentialType.RemoteAccessPin -> 0
        // Any other credential type makes construction fail with IllegalArgumentException, so no
        // such command reaches execution.
        CredentialType.Fingerprint -> 2
        else -> throw IllegalArgumentException("Unsupported credential type: $credentialType")
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        when {
            // Status is read on every run. Series 400 locks get encodeScheduleSlot, which passes
            // the slot as an Int, and all other locks get encodeSchedule.
            toTransport().readStatus().isSeries400Lock ->
                sendCommandWithAck { encodeScheduleSlot(this@SetCredentialScheduleCommand, it) }
            else -> sendCommandWithAck { encodeSchedule(this@SetCredentialScheduleCommand, it) }
        }
    }

    private val requirements: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    companion object {
        @JvmStatic
        fun encodeScheduleSlot(
            command: SetCredentialScheduleCommand,
            target: ByteBuffer
        ) = AugustLockProtocol.augSetAccessScheduleSlotTwobytes(
            target,
            command.credentialSlot,
            command.credentialKind.toByte(),
            command.schedule.dayMask.toByte(),
            command.schedule.startTime.toInt(),
            command.schedule.endTime.toInt()
        )

        /**
         * Here toByte cuts the slot to a byte, so slot 300 is sent as 44 (300 minus 256).
         */
        @JvmStatic
        fun encodeSchedule(
            command: SetCredentialScheduleCommand,
            target: ByteBuffer
        ) = AugustLockProtocol.augSetAccessSchedule(
            target,
            command.credentialSlot.toByte(),
            command.credentialKind.toByte(),
            command.schedule.dayMask.toByte(),
            command.schedule.startTime.toInt(),
            command.schedule.endTime.toInt()
        )
    }
}
