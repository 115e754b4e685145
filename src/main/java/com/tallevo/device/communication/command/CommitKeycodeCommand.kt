/*
 * Builds a command that writes a keypad code into a lock slot. The code is converted to bytes in a
 * 7-byte direct buffer and posted through the protocol's commit-keypad call. executeBleCommand
 * itself awaits no acknowledgement or notification. Equality covers both slot and keycode.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand.DeviceSets.ProtocolMaps
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.CommitCredentialResultNotification
import java.nio.ByteBuffer
import unnamed.CommandProtocol
import unnamed.keycodeToBytes
import unnamed.valueToString

class CommitKeycodeCommand(
    val slot: Int,
    val keycode: String
) : SingleResponseCommand<CommitCredentialResultNotification>() {

    override fun filterResponse(notification: CommitCredentialResultNotification): Boolean {
        return notification.slot == slot && notification.type == 0
    }

    override val protocolSupport = ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {

        // If keycodeToBytes yields more than 7 bytes, put throws BufferOverflowException before
        // anything is posted.
        val keyBuffer = ByteBuffer.allocateDirect(7).put(keycodeToBytes(keycode))

        fun commitKeypad(it: ByteBuffer) =
            AugustLockProtocol.augLockCmdCommitKeypad(it, keyBuffer, slot)
        postCommandWith {
            commitKeypad(it)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommitKeycodeCommand) return false

        if (slot != other.slot) return false
        if (keycode != other.keycode) return false

        return true
    }

    /**
     * Standard 31-multiplier combination of slot and keycode, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = slot.hashCode()
        result = 31 * result + keycode.hashCode()
        return result
    }

    override fun toString(): String {
        // The keycode is rendered through valueToString rather than being interpolated directly.
        return "CommitKeycodeCommand(slot=$slot, keycode=${keycode.valueToString()})"
    }
}
