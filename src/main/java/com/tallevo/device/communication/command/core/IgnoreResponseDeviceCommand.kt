package com.tallevo.device.communication.command.core

import unnamed.AccessLevel
import unnamed.AugustDeviceType
import unnamed.CommandConnection
import unnamed.CommandForwarder
import unnamed.CommandTransport
import unnamed.ConnectionType
import unnamed.DelegatingConnection
import unnamed.DelegatingSource
import unnamed.DelegatingTransport
import unnamed.SuspendingCommand
import unnamed.WiFiCommandSource

/**
 * Wraps another command and forwards its settings and execution to it. The wrapped command's
 * executors receive Delegating* wrappers instead of the raw connection, transport or source.
 */
internal class IgnoreResponseDeviceCommand(private val command: DeviceCommand<*>) : SuspendingCommand(), CommandForwarder {

    init {
        // Priority, retry count and tag are copied once, here. Later changes to the wrapped
        // command do not reach this wrapper.
        setPriority(command.getPriority())
        setRetryCount(command.getRetryCount())
        setTag(command.getTag())
    }

    /**
     * Both of these throw IllegalStateException if called. The executeOn* overrides below forward
     * work to the wrapped command instead.
     */
    override suspend fun sendPacket(connection: CommandConnection) = error("Should never be called")

    override suspend fun executeWifiCommand(source: WiFiCommandSource) = error("Should never be called")

    override fun getCommand(): DeviceCommand<*> = command

    override fun isAvailable(): Boolean {
        return command.isAvailable()
    }

    override fun getCommandName(): String {
        return command.getCommandName()
    }

    override fun getTimeout(): Long? {
        return command.getTimeout()
    }

    override fun getSourceType(): AccessLevel {
        return command.getSourceType()
    }

    override fun isSecure(): Boolean {
        return command.isSecure()
    }

    override fun describe(): String {
        return command.describe()
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>>
        get() = command.protocolSupport

    override suspend fun executeOnBLE(connection: CommandConnection) {
        command.executeOnBLE(DelegatingConnection(connection))
    }

    override suspend fun executeOnTransport(transport: CommandTransport) {
        command.executeOnTransport(DelegatingTransport(transport))
    }

    override suspend fun executeOnWiFi(source: WiFiCommandSource) = command.executeOnWiFi(DelegatingSource(source))

    override fun toString(): String = "$command +ignoreResponse"
}
