/*
 * Writes a master keypad code into a caller-chosen slot over BLE. The code is packed into a 7-byte
 * direct buffer and sent with the slot through the two-byte-slot variant of the set-keypad-key
 * call, and the result arrives as a SetKeycodeResultNotification.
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

data class SetMasterCodeCredentialCommand(
    val slot: Int,
    val code: String,
) : SingleResponseCommand<SetKeycodeResultNotification>() {
    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        // Capacity is 7 bytes, so a code whose byte form is longer throws BufferOverflowException,
        // and unused bytes stay zero.
        val keycodeBuffer =
            ByteBuffer.allocateDirect(7).apply {
                put(keycodeToBytes(code))
            }
        postCommandWith { AugustLockProtocol.augLockCmdSetKeypadKeySlotTwobytes(it, keycodeBuffer, slot, 0) }
    }

    override fun toString(): String = "SetMasterCodeCredentialCommand(slot=$slot, code=${code.valueToString()})"
}
