/*
 * Asks a lock to delete the handshake key in a given slot, over the secure channel and with the
 * Admin source type, then waits for the acknowledgement. While the command runs, a child coroutine
 * watches device notifications. A SecurityErrorNotification makes it throw
 * DeviceSecurityException, which fails the coroutineScope and cancels the pending post or wait.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand.DeviceSets.ProtocolMaps
import com.tallevo.device.communication.exception.DeviceSecurityException
import com.tallevo.device.communication.notification.SecurityErrorNotification
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.AccessLevel3
import unnamed.CommandProtocol
import unnamed.SuspendingCommand

class DeleteLockHandshakeKeyCommand(
    val slot: Int,
) : SuspendingCommand() {

    init {
        // Slot 0 is checked first so it gets its own message. Any other value outside 1..510, such
        // as -1 or 511, fails the second check. Both checks throw IllegalArgumentException at
        // construction.
        require(slot != 0) {
            "Deleting handshake key at slot 0 is not allowed. It is too risky"
        }
        require(slot in 1..510) {
            "Wrong slot"
        }
    }

    override val protocolSupport = ProtocolMaps.bleLock

    override val sourceType: AccessLevel3 = AccessLevel3.Admin

    override suspend fun CommandProtocol.executeBleCommand() {
        coroutineScope {
            val securityErrorJob =
                observeDeviceNotifications()
                    .onEach {
                        if (it is SecurityErrorNotification) {
                            // Throwing inside onEach fails the launched job, and structured
                            // concurrency rethrows the exception from coroutineScope in place of
                            // the command's own result.
                            throw DeviceSecurityException(
                                "Security error - ${it.command}",
                                status = it.command
                            )
                        }
                    }.launchIn(this)

            try {
                postCommandWith(CommandProtocol.Channel.SECURE) {
                    AugustLockProtocol.augLockCmdSecurityDeleteHandshakeKey(
                        it, slot
                    )
                }

                awaitAcknowledgement("SEC_RESPONSE_HK_BLANK_BYTES")
            } finally {
                securityErrorJob.cancel() // Otherwise coroutineScope would wait for the observer
            }
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteLockHandshakeKeyCommand) return false

        if (slot != other.slot) return false
        return true
    }

    override fun hashCode(): Int {
        return slot.hashCode()
    }

    override fun toString(): String {
        return "DeleteLockHandshakeKeyCommand(slot=$slot)"
    }

}
