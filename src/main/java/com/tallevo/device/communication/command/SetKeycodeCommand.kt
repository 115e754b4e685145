/*
 * Asks the lock over BLE to add a keypad keycode. keycodeToBytes converts the string into a 7-byte
 * direct buffer, which is posted through the set-keypad-key call. As a single-response command, it
 * resolves with a SetKeycodeResultNotification.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.SetKeycodeResultNotification
import java.nio.ByteBuffer
import unnamed.CommandProtocol
import unnamed.keycodeToBytes
import unnamed.valueToString

/** Creates a new keycode with [keycode] as the passcode/pin */
data class SetKeycodeCommand(
    val keycode: String,
) : SingleResponseCommand<SetKeycodeResultNotification>() {

    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        // The buffer holds at most 7 bytes, so a longer byte form throws BufferOverflowException,
        // and a shorter one leaves the remaining bytes zero.
        val keycodeBuffer = ByteBuffer.allocateDirect(7).put(keycodeToBytes(keycode))
        postCommandWith { AugustLockProtocol.augLockCmdSetKeypadKey(it, keycodeBuffer) }
    }

    override fun toString(): String = "SetKeycodeCommand(keycode=${keycode.valueToString()})"
}
