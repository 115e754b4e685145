/*
 * Starts registering a credential in a slot on the lock, picking one of two wire formats after
 * reading the device state. Construction checks the type and keycode combination and works out
 * learnMode. executeBleCommand then reads the state, maps credentialType to the numeric code the
 * chosen format expects, and passes the encoded frame to send. The result comes back through the
 * default notification handlers as a SetKeycodeResultNotification.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.communication.command.core.BaseCommand
import com.tallevo.device.communication.command.core.NotificationHandlerRegistry
import com.tallevo.device.communication.notification.SetKeycodeResultNotification
import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.core.model.DeviceCapabilities
import java.nio.ByteBuffer
import unnamed.BleConnection
import unnamed.CredentialType
import unnamed.KeycodeEncoder
import unnamed.NotificationHandler
import unnamed.NotificationType
import unnamed.StringUtils
import unnamed.UnsupportedCredentialException

/**
 * Registers a new credential (PIN, RFID, fingerprint, or face) on a lock.
 *
 * For fingerprint and face, [keycode] must be null.
 *
 * @property slot the slot to assign the credential to
 * @property credentialType the type of credential to register
 * @property keycode the PIN or RFID code; null for biometric types
 */
public data class RegisterCredentialCommand(
    val slot: Int,
    val credentialType: CredentialType,
    val keycode: String?
) : BaseCommand<SetKeycodeResultNotification>() {
    // Fingerprint enrollment gets a longer timeout
    override val timeoutMillis: Long get() = when (credentialType) {
        // Only Fingerprint gets 90 s; Face falls to the 30 s default.
        CredentialType.Fingerprint -> 90_000L
        else -> 30_000L
    }

    override val notificationHandlers: Map<NotificationType, Set<NotificationHandler>> =
        NotificationHandlerRegistry.Handlers.Default.createHandlers()

    /**
     * Runs after the constructor properties and notificationHandlers are set but before learnMode,
     * so an Unknown type is rejected here first. Because copy() calls the constructor, copies are
     * validated too.
     */
    init {
        when (credentialType) {
            // Pin and Rfid accept a keycode or null here; nothing requires one to be present.
            CredentialType.Pin -> Unit
            CredentialType.Rfid -> Unit

            CredentialType.Fingerprint, CredentialType.Face -> require(keycode == null) {
                "Keycode must be null for credential type $credentialType"
            }

            CredentialType.Unknown -> throw IllegalArgumentException("Unknown credential type")
        }
    }

    /**
     * Rfid with keycode "1234" gives 1 and Rfid with null gives 0. Only the non-extended path
     * sends this value.
     */
    private val learnMode: Int = when (credentialType) {
        CredentialType.Rfid -> if (keycode != null) 1 else 0
        CredentialType.Pin -> 1
        CredentialType.Fingerprint, CredentialType.Face -> 0
        CredentialType.Unknown -> throw IllegalArgumentException("Unknown credential type")
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        val state = channel.readState()
        // The check runs on state read at execution time, so the same command object can produce
        // either frame.
        if (DeviceCapabilities.usesExtendedProtocol(state)) {
            // Seven zero-filled bytes passed as the command's extra payload; keycode is not
            // written into it.
            val empty = ByteBuffer.allocateDirect(7)

            // Credential type codes of the two-byte keypad slot command
            val alCredentialType = when (credentialType) {
                CredentialType.Pin -> 0
                // Rfid fails here before anything is sent.
                CredentialType.Rfid -> throw UnsupportedCredentialException()
                CredentialType.Fingerprint -> 2
                CredentialType.Face -> 4
                CredentialType.Unknown -> throw IllegalArgumentException("Unknown credential type")
            }

            send { buffer ->
                AugustLockProtocol.augLockCmdSetKeypadKeySlotTwobytes(
                    buffer,
                    empty,
                    slot,
                    alCredentialType.toByte()
                )
            }
        } else {
            // Eight-byte direct buffer starting with the encoded keycode, built even for biometric
            // types where keycode is null.
            val empty = ByteBuffer.allocateDirect(8)
                .put(KeycodeEncoder.encode(keycode))

            // Credential type codes of the learn mode command
            val alCredentialType = when (credentialType) {
                // These codes differ from the extended ones: Fingerprint is 1 here but 2 there,
                // and Face is 2 versus 4.
                CredentialType.Fingerprint -> 1
                CredentialType.Rfid, CredentialType.Pin -> 0
                CredentialType.Face -> 2
                CredentialType.Unknown -> throw IllegalArgumentException("Unknown credential type")
            }

            // slot is narrowed with toByte, so slot 200 goes out as the byte -56, while the
            // extended path passes the full Int.
            send { buffer ->
                AugustLockProtocol.augLockEnterCredentialLearnMode(
                    buffer,
                    slot.toByte(),
                    alCredentialType.toByte(),
                    learnMode.toByte(),
                    empty
                )
            }
        }
    }

    /**
     * Overrides the generated data-class toString so that keycode passes through StringUtils.mask
     * instead of appearing as-is.
     */
    override fun toString(): String =
        "RegisterCredentialCommand(slot=$slot, credentialType=$credentialType, keycode=${StringUtils.mask(keycode)})"
}
