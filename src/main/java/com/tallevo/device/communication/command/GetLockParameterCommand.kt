/*
 * Reads one lock parameter over BLE, identified by a typed key. The key's param value is placed in
 * the get-parameter request. A reply counts only when the returned parameter's class matches the
 * key's type. Equality, hash and text rest on the key alone, so two commands for the same key are
 * equal.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.LockParameter
import com.tallevo.device.communication.notification.LockParameterNotification
import java.nio.ByteBuffer
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

/**
 * Get a specific lock parameter
 * @param key the paramkey
 */
class GetLockParameterCommand<T : LockParameter>(key: LockParameter.ParameterKey<out T>) : SingleResponseCommand<LockParameterNotification<T>>() {

    /**
     * This unchecked cast narrows `out T` to `T` so the key lines up with the notification type;
     * it is not checked at runtime.
     */
    val key: LockParameter.ParameterKey<T> = key as LockParameter.ParameterKey<T>
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override fun filterResponse(notification: LockParameterNotification<T>): Boolean {
        // The classes must be exactly equal, so a reply whose parameter is a subclass of key.type
        // is rejected.
        return notification.param::class.java == key.type
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        this.postCommandWith(prepareCommand =
            { buffer: ByteBuffer
                ->
                AugustLockProtocol.augLockCmdGetParameter(
                    buffer,
                    key.param
                )
            }
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetLockParameterCommand<*>) return false

        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "GetLockParameterCommand(key=$key)"
    }
}
