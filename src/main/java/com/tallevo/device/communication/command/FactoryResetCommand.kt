/*
 * Sends factory reset requests to a lock or keypad over BLE, with the chosen actions deciding
 * which protocols the command supports and what is sent. On a lock, UNITY_HOST first triggers its
 * own host reset and waits for its acknowledgement. Every other action with a positive code is
 * then OR-ed into one byte sent with the lock reset. On a keypad, only a set starting with DEFAULT
 * is accepted, and the reset is a single factory-reset parameter write. Equality, hashing and text
 * all rest on the action set alone.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.bradalia.ble2.proto.keypad.KeypadCentral
import com.bradalia.ble2.proto.keypad.KeypadConstants
import com.tallevo.device.communication.command.core.DeviceCommand
import java.nio.ByteBuffer
import java.util.EnumSet
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.SuspendingCommand

internal class FactoryResetCommand(actions: Set<Action>) : SuspendingCommand() {
    /**
     * Codes are bit flags, so OFFLINE_KEYS plus WIFI folds to 0b10001 = 17; DEFAULT is 0 and adds
     * nothing, and all positive flags together give 127, which still fits in a byte.
     */
    enum class Action(internal val code: Int) {
        DEFAULT(0b0),
        OFFLINE_KEYS(0b1),
        HOMEKIT_KEYS(0b10),
        PARAM_DEFAULTS(0b100),
        // Sent as a separate unity host reset, never OR-ed into the lock reset code
        UNITY_HOST(
            -1
        ),
        UNITY_STORAGE(0b1000),
        WIFI(0b10000),
        REGIST(0b100000),
        EXTERNAL_MODULE(0b1000000);
    }

    /**
     * An EnumSet iterates in declaration order, so first() is DEFAULT whenever DEFAULT is
     * included; repeated actions collapse into one.
     */
    constructor(vararg actions: Action) : this(actions.toCollection(EnumSet.noneOf(Action::class.java)))

    private val actions = actions

    init {
        // The check also protects the first() calls below, which would throw on an empty set.
        require(!actions.isEmpty()) { "Factory reset actions set is empty" }
    }

    /**
     * Sets led by DEFAULT get the wider BLE support map; any other set is limited to locks.
     */
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = if (actions.first() == Action.DEFAULT) {
        DeviceCommand.DeviceSets.BleSupportMap.bleSupport
    } else {
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        // -- Lock, optionally preceded by the unity host reset
        if (AugustDeviceType.AUGUST_LOCK == transport.configuration) {
            // For `UNITY_HOST` a separate unity host reset command is sent
            if (actions.contains(Action.UNITY_HOST)) {
                postCommandWith { buffer: ByteBuffer ->
                    AugustLockProtocol.augLockUnityHostFactoryReset(
                        buffer
                    )
                }
                awaitAcknowledgement("UnityHostFactoryReset")
                // A set holding only UNITY_HOST stops after the host reset, so no lock reset is
                // sent.
                if (actions.size == 1) return
            }
            var code = 0
            for (action in actions) {
                // UNITY_HOST's -1 is skipped here, since it is sent as its own command above.
                if (action.code > 0) code = code or action.code
            }

            // -- Lock reset
            postCommandWith { buffer: ByteBuffer ->
                AugustLockProtocol.augLockFactoryReset(
                    buffer,
                    code.toByte()
                )
            }
            awaitAcknowledgement("FactoryReset")
        }

        // -- Keypad reset
        if (AugustDeviceType.AUGUST_KEYPAD == transport.configuration) {
            // Any set not led by DEFAULT fails here with IllegalArgumentException before anything
            // is posted.
            require(actions.first() == Action.DEFAULT) { "Unsupported factory reset action: $actions" }
            postCommandWith { buffer: ByteBuffer ->
                KeypadCentral.ak_central_set_params(
                    buffer,
                    KeypadConstants.AkParam.AK_FACTORY_RESET,
                    0
                )
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FactoryResetCommand) return false

        if (actions != other.actions) return false

        return true
    }

    override fun hashCode(): Int {
        return actions.hashCode()
    }

    override fun toString(): String {
        return "FactoryResetCommand(actions=" + actions + ")"
    }
}
