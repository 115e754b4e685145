/*
 * Writes one typed lock parameter over BLE. The parameter's runtime class is looked up to find its
 * LockParameter key, and the key's param and the parameter's value are posted. The first
 * LockParameterNotification with the same class and value is taken as the response.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.LockParameter
import com.tallevo.device.communication.notification.LockParameterNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

data class SetLockParameterCommand<T : LockParameter>(val param: T) : SingleResponseCommand<LockParameterNotification<T>>() {
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    /**
     * Resolved when the command is constructed, so a parameter class missing from
     * LockParameter.KEYS makes construction throw IllegalStateException.
     */
    private val key =
        parametersByType[param::class.java] ?: error(
            "Lock parameter $param companion object doesn't implement LockParameter.Key",
        )

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommandWith { AugustLockProtocol.augLockCmdSetParameter(it, key.param, param.value) }
    }

    override fun filterResponse(notification: LockParameterNotification<T>): Boolean {
        // Both class and value must match, so a report of a different value for the same parameter
        // does not complete the command.
        return notification.param::class.java == param::class.java && notification.param.value == param.value
    }

    companion object {
        /**
         * associateBy keeps the last key when two keys share a type.
         */
        private val parametersByType = LockParameter.KEYS.associateBy { it.type }
    }
}
