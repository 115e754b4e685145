/*
 * Clears a credential from a lock slot, picking one of two wire formats after reading the device
 * state. The extended format uses the two-byte keypad slot command with Pin 0, Fingerprint 2 and
 * Face 4, and it rejects Rfid. The other format sends the slot as a byte plus Pin/Rfid 0,
 * Fingerprint 1 or Face 2. Nothing is checked at construction, so an Unknown type fails only when
 * the command runs. The outcome arrives as a ClearKeycodeResultNotification through the default
 * handlers.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.communication.command.core.BaseCommand
import com.tallevo.device.communication.command.core.NotificationHandlerRegistry
import com.tallevo.device.communication.notification.ClearKeycodeResultNotification
import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.core.model.DeviceCapabilities
import java.nio.ByteBuffer
import unnamed.BleConnection
import unnamed.CredentialType
import unnamed.NotificationHandler
import unnamed.NotificationType
import unnamed.UnsupportedCredentialException

/**
 * Removes a previously registered credential from a lock slot.
 *
 * @property slot the slot holding the credential
 * @property credentialType the type of credential to remove
 */
public data class RemoveCredentialCommand(
    val slot: Int,
    val credentialType: CredentialType
) : BaseCommand<ClearKeycodeResultNotification>() {
    override val notificationHandlers: Map<NotificationType, Set<NotificationHandler>> =
        NotificationHandlerRegistry.Handlers.Default.createHandlers()

    /**
     * State is read on every execution, so the format follows the device's current capabilities.
     */
    override suspend fun CommandProtocol.executeBleCommand() {
        val state = channel.readState()
        if (DeviceCapabilities.usesExtendedProtocol(state)) {
            // Seven-byte zero-filled payload; removal passes no keycode.
            val empty = ByteBuffer.allocateDirect(7)

            // Credential type codes of the two-byte keypad slot command
            val alCredentialType = when (credentialType) {
                // Throws before send, so no frame reaches the lock for Rfid on this path.
                CredentialType.Rfid -> throw UnsupportedCredentialException()
                CredentialType.Fingerprint -> 2
                CredentialType.Face -> 4
                CredentialType.Pin -> 0
                CredentialType.Unknown -> throw IllegalArgumentException("Unknown credential type")
            }

            send { buffer ->
                AugustLockProtocol.augLockCmdClearKeypadKeySlotTwoBytes(
                    buffer,
                    empty,
                    slot,
                    alCredentialType.toByte()
                )
            }
        } else {
            // Credential type codes of the remove credential command
            val alCredentialType = when (credentialType) {
                // Pin and Rfid share code 0, so both produce the same type byte.
                CredentialType.Rfid, CredentialType.Pin -> 0
                CredentialType.Fingerprint -> 1
                CredentialType.Face -> 2
                CredentialType.Unknown -> throw IllegalArgumentException("Unknown credential type")
            }

            send { buffer ->
                AugustLockProtocol.augLockRemoveCredential(
                    buffer,
                    slot.toByte(),
                    alCredentialType.toByte()
                )
            }
        }
    }
}
