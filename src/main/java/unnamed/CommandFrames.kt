package unnamed

import java.io.ByteArrayOutputStream
import java.io.DataOutput
import java.io.DataOutputStream

// A lock command frame, laid out as the notification frame LockNotificationParser reads: no file
// gives the request frame's layout (the lock firmware defines it, and no stand-in of the lock is
// built). Marker 0xBB, command byte at [1], payload from [4], status byte [15] left 0.
fun buildCommandFrame(commandMajor: Int, payloadWriter: (DataOutput) -> Unit = {}): ByteArray {
    val payload = ByteArrayOutputStream().also { payloadWriter(DataOutputStream(it)) }.toByteArray()
    val frame = ByteArray(16)
    frame[0] = 0xBB.toByte()
    frame[1] = commandMajor.toByte()
    payload.copyInto(frame, destinationOffset = 4)
    return frame
}
