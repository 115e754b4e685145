/*
 * Wraps another device command so it can be submitted as a SuspendingCommand. Priority, retry
 * count and tag are copied once when the wrapper is built. Name, timeout, availability, security,
 * source type, protocol support and description are read from the wrapped command on each access,
 * so they follow it. Each execute path hands a delegating wrapper around the given protocol,
 * connection or source to the wrapped command's matching method.
 */
package com.tallevo.device.communication.command.core

import unnamed.AccessLevel3
import unnamed.AugustDeviceType
import unnamed.CommandConnection
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.DelegatingConnection
import unnamed.DelegatingSource
import unnamed.DelegatingTransport
import unnamed.SuspendingCommand
import unnamed.OperationSource

internal class IgnoreResponseDeviceCommand(private val command: DeviceCommand<*>) : SuspendingCommand() {

    /**
     * These are snapshots: changing the wrapped command's priority, retry count or tag afterwards
     * does not update the wrapper.
     */
    init {
        setPriority(command.getPriority())
        setRetryCount(command.getRetryCount())
        setTag(command.tag)
    }

    /**
     * Work goes through executeOnBLE and executeOnWiFi instead, so reaching either hook throws
     * IllegalStateException.
     */
    override suspend fun CommandProtocol.executeBleCommand() = error("Should never be called")

    override suspend fun executeWifiCommand(source: OperationSource) = error("Should never be called")

    fun getCommand(): DeviceCommand<*> = command

    override val isAvailable: Boolean
        get() = command.isAvailable

    override val commandName: String
        get() = command.commandName

    override val timeout: Long?
        get() = command.timeout

    override val sourceType: AccessLevel3
        get() = command.sourceType

    override val isSecure: Boolean
        get() = command.isSecure

    override fun describe(): String {
        return command.describe()
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>>
        get() = command.protocolSupport

    override suspend fun executeOnBLE(protocol: CommandProtocol) {
        command.executeOnBLE(DelegatingTransport(protocol))
    }

    override suspend fun executeOnTransport(connection: CommandConnection) {
        command.executeOnTransport(DelegatingConnection(connection))
    }

    override suspend fun executeOnWiFi(source: OperationSource) = command.executeOnWiFi(DelegatingSource(source))

    override fun toString(): String = "$command +ignoreResponse"
}
