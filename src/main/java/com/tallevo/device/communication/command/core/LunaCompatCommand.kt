package com.tallevo.device.communication.command.core

import unnamed.AccessLevel
import unnamed.AugustDeviceType
import unnamed.CommandConnection
import unnamed.CommandConnection.TransportChannel
import unnamed.ConnectionType
import unnamed.Serializable2
import unnamed.SuspendingCommand

@Serializable2
class LunaCompatCommand(
    private val command: String,
    private val commandPacket: ByteArray,
    private val secureChannel: Boolean
) : SuspendingCommand() {

    override suspend fun sendPacket(connection: CommandConnection) {
        // The packet is posted as given. secureChannel only selects SECURE or DEFAULT.
        connection.postCommand(if (secureChannel) TransportChannel.SECURE else TransportChannel.DEFAULT, commandPacket)
    }

    override fun getSourceType(): AccessLevel {
        // Overrides the Normal default in DeviceCommand with Guest.
        return AccessLevel.Guest
    }

    override fun toString(): String {
        return "LunaCompatCommand(command=$command)"
    }

    /**
     * Supported only over BLE, and only for lock devices.
     */
    override fun getProtocolSupport(): Map<ConnectionType, Set<AugustDeviceType>> = DeviceSets.ProtocolMaps.bleLock
}
