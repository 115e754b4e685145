/*
 * Asks a lock over BLE for the unity key code stored in the given slot. It takes one
 * GetMasterCodeResultNotification as the result. The slot is passed to the request unchanged, with
 * no range check here. Two commands are equal when they name the same slot, which hashCode
 * mirrors.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.GetMasterCodeResultNotification
import java.nio.ByteBuffer
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

/**
 * Attempt to read the master code from a given slot.
 */
class GetMasterCodeCommand(private val slot: Int) : SingleResponseCommand<GetMasterCodeResultNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        this.postCommandWith(
            prepareCommand = { buffer: ByteBuffer
                ->
                AugustLockProtocol.augLockGetUnityKeyCode(
                    buffer,
                    slot
                )
            }
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetMasterCodeCommand) return false

        return slot == other.slot
    }

    override fun hashCode(): Int {
        return slot.hashCode()
    }

    override fun toString(): String {
        return "GetMasterCodeCommand(slot=$slot)"
    }
}
