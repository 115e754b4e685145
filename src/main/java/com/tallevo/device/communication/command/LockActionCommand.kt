/*
 * The LockAction value picks the BLE packet, the Wi-Fi bridge operation and the accepted response.
 * Each of these choices is a separate when over the enum. Adding an action means extending all
 * three. Equality and hashing depend only on the action.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.LockActionResultNotification
import unnamed.AccessLevel3
import unnamed.CommandProtocol
import unnamed.OperationSource

/**
 * Locks or unlocks, either as a BLE packet or, over Wi-Fi, as a bridge operation on the operation
 * source.
 */
class LockActionCommand(val action: LockAction) : SingleResponseCommand<LockActionResultNotification>() {
    enum class LockAction {
        Lock, Unlock
    }

    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.allProtocolsLock

    /**
     * A result for the opposite action does not complete this command. For example, an Unlock
     * result that arrives while a Lock is pending is ignored here, and the command keeps waiting
     * until the 20-second timeout.
     */
    override fun filterResponse(notification: LockActionResultNotification) = when (action) {
        LockAction.Lock -> notification.action == LockActionResultNotification.LockActionType.Lock
        LockAction.Unlock -> notification.action == LockActionResultNotification.LockActionType.Unlock
    }

    /**
     * The command waits at most 20 seconds for a matching LockActionResultNotification.
     */
    override val timeoutMillis: Long = 20_000L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockActionCommand) return false

        if (action != other.action) return false

        return true
    }

    override val sourceType = AccessLevel3.Guest

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommandWith {
            when (action) {
                LockAction.Lock -> AugustLockProtocol.augLockCmdLock(it)
                LockAction.Unlock -> AugustLockProtocol.augLockCmdUnlock(it)
            }
        }
    }

    override val isSecure = true

    /**
     * Hashing only the action keeps hashCode consistent with equals, which compares nothing else.
     */
    override fun hashCode(): Int {
        return action.hashCode()
    }

    /**
     * Over Wi-Fi, no packet is built; the action maps one-to-one onto a bridge operation.
     */
    override suspend fun executeWifiCommand(source: OperationSource) {
        val command = when (action) {
            LockAction.Lock -> unnamed.DeviceCommand.LOCK
            LockAction.Unlock -> unnamed.DeviceCommand.UNLOCK
        }
        source.executeOperation(command)
    }

    override fun toString(): String {
        return "LockActionCommand(action=$action)"
    }
}
