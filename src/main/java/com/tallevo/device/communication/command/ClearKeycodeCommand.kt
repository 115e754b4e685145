/*
 * Removes one keypad code from a lock. The code string is converted to bytes, copied into a
 * seven-byte direct buffer and sent together with its slot number. toString renders the code
 * through valueToString instead of printing it raw.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import com.tallevo.device.communication.notification.ClearKeycodeResultNotification
import java.nio.ByteBuffer
import unnamed.keycodeToBytes
import unnamed.valueToString

data class ClearKeycodeCommand(
    val slot: Int,
    val keycode: String,
): SingleResponseCommand<ClearKeycodeResultNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {

        // The buffer has room for exactly 7 bytes. If keycodeToBytes yields more, put throws
        // BufferOverflowException before anything is posted.
        val psk = keycodeToBytes(keycode).let {
            ByteBuffer.allocateDirect(7).put(it)
        }

        postCommandWith {
            AugustLockProtocol.augLockCmdClearKeypadKey(it, psk, slot)
        }

    }

    override fun toString(): String =
        "ClearKeycodeCommand(slot=$slot, keycode=${keycode.valueToString()})"

}
