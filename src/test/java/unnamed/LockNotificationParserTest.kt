package unnamed

import com.tallevo.device.communication.command.usermanagement.GetCredentialBasicInfoCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.notification.usermanagement.CredentialBasicInfoNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A credential's basic info as the lock reports it over Bluetooth: the packet parser's notification
 * is the answer that the request for that credential slot waits for, with the slot's user and
 * record version.
 */
@RunWith(RobolectricTestRunner::class)
class LockNotificationParserTest {
    @Test
    fun credentialBasicInfoAnswersTheRequestForItsSlot() {
        // 0xBB marker, opcode 0x83; payload from byte 4: basic info (1), PIN (0), slot 5, record
        // version 9, status 1, no next slot (0xFFFF), user slot 3; byte 15: no error.
        val packet = ByteArray(16)
        packet[0] = 0xbb.toByte()
        packet[1] = 0x83.toByte()
        byteArrayOf(1, 0, 5, 0, 9, 0, 1, -1, -1, 3, 0).copyInto(packet, 4)

        val info = LockNotificationParser().parse(packet) as CredentialBasicInfoNotification

        assertTrue(GetCredentialBasicInfoCommand(CredentialType.Pin, 5, null).filterResponse(info))
        assertEquals(3, info.userSlot)
        assertEquals(9, info.recordVersion)
    }
}
