/*
 * Turns a raw keypad packet into a Notification. parsePacket splits off the first byte as an
 * unsigned command code and keeps the next twelve bytes as payload. parseCommand sends code 17 to
 * buildErrorNotification and returns null for every other code. buildErrorNotification reads a
 * big-endian error int to pick either a fingerprint registration result or a generic command
 * error.
 */
package unnamed

import com.tallevo.device.communication.command.core.KeypadCommandError
import com.tallevo.device.communication.notification.KeypadCommandErrorNotification
import com.tallevo.device.communication.notification.RegisterFingerprintResultNotification

class KeypadResponseParser {

    fun parsePacket(packet: ByteArray): Notification? {
        // Masking with 0xFF reads the byte as unsigned, so 0x91 gives 145 rather than -111.
        val commandCode = packet[0].toInt().and(0xFF)
        // Indices 1 through 12 inclusive give a twelve-byte payload, so a packet shorter than 13
        // bytes throws.
        val payload = packet.sliceArray(1..12)
        return parseCommand(
            ParsedKeypadResponse(
                commandCode,
                payload
            )
        )
    }

    fun buildErrorNotification(response: KeypadResponse): Notification {
        val errorInt = response.payload.readIntBigEndian(0)
        val commandError = KeypadCommandError.fromCode(errorInt)

        // A known error that carries a fingerprint registration error becomes a registration
        // result. Codes that fromCode can't resolve fall through to the generic notification as
        // UNKNOWN.
        return if (commandError?.fingerprintRegistrationError != null) {
            RegisterFingerprintResultNotification(commandError.fingerprintRegistrationError, "", 0)
        } else {
            KeypadCommandErrorNotification(
                response.commandCode,
                commandError ?: KeypadCommandError.UNKNOWN,
                response.payload
            )
        }
    }

    fun parseCommand(response: KeypadResponse): Notification? {
        // Only error responses are turned into notifications.
        return when (response.commandCode) {
            17 -> buildErrorNotification(response)

            else -> null
        }
    }

    abstract class KeypadResponse {
        abstract val commandCode: Int
        abstract val payload: ByteArray
    }
}
