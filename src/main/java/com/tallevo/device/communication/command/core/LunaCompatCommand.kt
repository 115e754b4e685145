/*
 * Posts a prebuilt byte packet to a lock over BLE. The secure or default channel is chosen by a
 * constructor flag, and the command string only labels the command in toString.
 */
package com.tallevo.device.communication.command.core

import androidx.annotation.Keep
import unnamed.AccessLevel3
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandProtocol.Channel as TransportChannel
import unnamed.ConnectionType
import unnamed.SuspendingCommand

@Keep
class LunaCompatCommand(
    private val command: String,
    private val commandPacket: ByteArray,
    private val secureChannel: Boolean
) : SuspendingCommand() {

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommand(if (secureChannel) TransportChannel.SECURE else TransportChannel.DEFAULT, commandPacket)
    }

    /**
     * Uses Guest instead of the Normal default that DeviceCommand declares.
     */
    override val sourceType: AccessLevel3 = AccessLevel3.Guest

    override fun toString(): String {
        return "LunaCompatCommand(command=$command)"
    }

    /**
     * Lists only BLE, and only for lock devices.
     */
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceSets.ProtocolMaps.bleLock
}
