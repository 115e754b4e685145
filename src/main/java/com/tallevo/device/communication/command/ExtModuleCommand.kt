/*
 * Sends an external-module action (get status, register or unregister) to a lock as a single byte.
 * It expects one ExtModuleStatusNotification in response, and the response wait is set per
 * instance.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand.DeviceSets.ProtocolMaps
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.ExtModuleStatusNotification
import java.nio.ByteBuffer
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

internal class ExtModuleCommand(
    val action: ExtModuleAction,
    val responseTimeoutMillis: Long = 10_000
) : SingleResponseCommand<ExtModuleStatusNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {
        fun buildModuleCommand(it: ByteBuffer) =
            AugustLockProtocol.augLockExtModuleCommand(
                it,
                action.code.toByte(),
            )

        postCommandWith {
            buildModuleCommand(it)
        }
    }

    /**
     * Defaults to 10,000 ms through the constructor parameter.
     */
    override val timeoutMillis: Long
        get() = responseTimeoutMillis

    enum class ExtModuleAction(internal val code: Int) {
        GetStatus(0),
        Register(1),
        Unregister(2)
    }

    /**
     * Two commands with the same action but different timeouts, for example 10,000 and 5,000 ms,
     * are not equal, because both fields are compared and hashed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtModuleCommand) return false

        if (action != other.action) return false
        if (responseTimeoutMillis != other.responseTimeoutMillis) return false
        return true
    }

    override fun hashCode(): Int {
        var result = action.hashCode()
        result = 31 * result + responseTimeoutMillis.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExtModuleCommand(action=$action, responseTimeoutMillis=$responseTimeoutMillis)"
    }

    companion object
}
