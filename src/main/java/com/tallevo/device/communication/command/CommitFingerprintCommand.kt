/*
 * Commits a fingerprint credential to a slot on a Series 400 lock. It checks the device type read
 * from the transport, posts the two-byte commit-keypad-slot command, waits for the
 * acknowledgement, runs post actions, then waits up to six minutes for a commit-result
 * notification. A result without an error is handed back to the transport as a fresh notification.
 * A result with an error becomes a DeviceCommandResultException carrying its status.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand.DeviceSets.ProtocolMaps
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.exception.DeviceCommandResultException
import com.tallevo.device.communication.model.ErrorStatus
import com.tallevo.device.communication.notification.CommitCredentialResultNotification
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.isSeries400Lock
import java.nio.ByteBuffer
import unnamed.CommandProtocol

internal class CommitFingerprintCommand(
    val slot: Int
) : SingleResponseCommand<CommitCredentialResultNotification>() {
    /**
     * Matches only results for this command's slot whose type is 0.
     */
    override fun filterResponse(notification: CommitCredentialResultNotification): Boolean {
        return notification.slot == slot && notification.type == 0
    }

    override val protocolSupport = ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        // The status is read before anything is posted, so an unsupported lock fails with
        // UnsupportedDeviceTypeException without a command being sent.
        val currentDeviceType = transport.readStatus()
        if (!currentDeviceType.isSeries400Lock) throw UnsupportedDeviceTypeException("Only Series 400 locks are supported")

        postCommandWith {
            // A fresh 7-byte direct buffer goes in as the second argument, and the final argument
            // 2 is passed as a byte after the slot.
            AugustLockProtocol.augLockCmdCommitKeypadSlotTwobytes(
                it, ByteBuffer.allocateDirect(7), slot, 2.toByte()
            )
        }
        awaitAcknowledgement("KeyCode_Commit")
        runPostActions()
        // Any notification of this type is accepted
        val result = awaitNotification(
            CommitCredentialResultNotification::class.java,
            timeoutMillis
        ) { true }

        if (result.error == null) {
            transport.handleNotification(
                CommitCredentialResultNotification(
                    result.error, result.keycode, result.slot, result.type
                )
            )
        }

        if (result.error != null) {
            throw DeviceCommandResultException(
                command = this@CommitFingerprintCommand,
                status = (result.error as ErrorStatus).status
            )
        }

    }

    /**
     * 60 * 1000 * 6 = 360,000 ms. timeoutMillis below holds the same value, and it is the wait
     * passed to awaitNotification.
     */
    override val timeout: Long = 60 * 1000 * 6 // 6 mins

    override val timeoutMillis: Long = 60 * 1000 * 6 // 6 mins

    /**
     * Equality and hashCode depend on slot alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommitFingerprintCommand) return false

        if (slot != other.slot) return false
        return true
    }

    override fun hashCode(): Int {
        return slot.hashCode()
    }

    override fun toString(): String {
        return "CommitFingerprintCommand(slot=$slot)"
    }
}
