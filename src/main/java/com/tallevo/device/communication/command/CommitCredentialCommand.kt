/*
 * Commits a credential to a keypad slot on a lock, after checking the device status and mapping
 * the credential type to a numeric id. Callers set slot, credentialType and optionally keycode
 * before execution. credentialType must be assigned first, or reading it throws. Execution reads
 * status from the transport, rejects other lock models, then posts the slot, the type id and a
 * seven-byte code buffer.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.notification.CommitCredentialResultNotification
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.isSeries400Lock
import java.nio.ByteBuffer

@BindModelHook
class CommitCredentialCommand: SingleResponseCommand<CommitCredentialResultNotification>() {

    var slot: Int = 0

    lateinit var credentialType: CredentialType

    var keycode: String? = null

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    /**
     * Defaults to 60 000 ms. timeoutMillis reads this field on every access, so a value set before
     * execution takes effect.
     */
    var timeoutMillis2: Long = 60_000L

    override val timeoutMillis: Long
        get() = timeoutMillis2

    override suspend fun CommandProtocol.executeBleCommand() {
        val status = transport.readStatus()

        // The check runs on the freshly read status, and the exception stops the command before
        // anything is posted.
        if (!status.isSeries400Lock) {
            throw UnsupportedDeviceTypeException("Only Series 400 locks are supported")
        }

        // Pin gives 0, Fingerprint 2 and Face 4. Any other CredentialType throws before the post.
        val credentialTypeId = when(credentialType) {
            CredentialType.Fingerprint -> 2
            CredentialType.Pin -> 0
            CredentialType.Face -> 4
            else -> throw IllegalArgumentException("Unsupported credential type: $credentialType")
        }

        postCommandWith {
            // With a null keycode nothing is written, and the buffer is sent as allocated. A code
            // longer than seven bytes makes put overflow.
            val psk = ByteBuffer.allocateDirect(7).apply {
                keycode?.let { put(KeyCodeParser.keyCodeToBytes(it)) }
            }

            AugustLockProtocol.augLockCmdCommitKeypadSlotTwobytes(
                it,
                psk,
                slot,
                credentialTypeId.toByte()
            )
        }
    }

    /**
     * Equality compares slot, credentialType and keycode but not timeoutMillis2. Two commands that
     * differ only in timeout therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommitCredentialCommand) return false
        if (slot != other.slot) return false
        if (credentialType != other.credentialType) return false
        if (keycode != other.keycode) return false
        return true
    }

    /**
     * Uses the same three fields as equals so that equal commands hash alike. Calling it before
     * credentialType is set throws, like any unset lateinit access.
     */
    override fun hashCode(): Int {
        var result = slot.hashCode()
        result = 31 * result + credentialType.hashCode()
        result = 31 * result + (keycode?.hashCode() ?: 0)
        return result
    }

    /**
     * The keycode passes through redact rather than appearing as it is.
     */
    override fun toString(): String =
        "CommitCredentialCommand(slot=$slot, credentialType=$credentialType, keycode=${redact(keycode)})"
}
