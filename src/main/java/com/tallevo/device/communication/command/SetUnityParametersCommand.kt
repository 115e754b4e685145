package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.UnityParameter
import com.tallevo.device.communication.notification.UnityParametersNotification
import java.nio.ByteBuffer
import unnamed.CommandProtocol

/**
 * Configures properties of the lock.
 *
 * Allows up to 4 parameters to be set per command.
 */
data class SetUnityParametersCommand(private val params: List<UnityParameter>) :
    SingleResponseCommand<UnityParametersNotification>() {
    /**
     * Configures properties of the lock
     *
     * @param params parameters to set
     */
    constructor(vararg params: UnityParameter) : this(params.toList())

    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    init {
        // Rejects empty lists and lists longer than four.
        require(params.count() in 1..4) { "Invalid parameter count" }
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        val keys = ByteBuffer.allocateDirect(params.size) // One byte per key
        val values = ByteBuffer.allocateDirect(params.size) // One byte per value

        for (param in params) {
            // Lookup uses the runtime class, so a parameter type missing from KEYS fails the
            // command here.
            keys.put(parameterKeys[param::class.java]?.code ?: error("Unity parameter $param companion object doesn't implement UnityParameter.Key"))
            values.put(param.getValue())
        }

        postCommandWith {
            // The count always fits in a byte, since init caps it at four.
            AugustLockProtocol.augLockSetUnityParameters(it, keys, values, params.size.toByte())
        }
    }

    companion object {
        /**
         * If two keys share a class, the last one in KEYS wins.
         */
        val parameterKeys = UnityParameter.KEYS.associateBy { it.type }
    }
}
