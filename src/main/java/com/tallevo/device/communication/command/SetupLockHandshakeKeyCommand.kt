/*
 * Writes a 16-byte handshake key into one lock slot as three secure-channel steps: upper bytes,
 * lower bytes, then a commit that names the slot. Each step waits for the lock's acknowledgement
 * before the next is posted. While the steps run, a sibling coroutine watches device notifications
 * and fails the whole command on any security error.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceSecurityException
import com.tallevo.device.communication.notification.SecurityErrorNotification
import java.nio.ByteBuffer
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.AccessLevel3
import unnamed.CommandProtocol
import unnamed.SuspendingCommand
import com.bradalia.luna.utils.toHexString

data class SetupLockHandshakeKeyCommand(val slot: Int, private val handshakeKey: ByteArray) :
    SuspendingCommand() {
    override val protocolSupport = DeviceCommand.DeviceSets.ProtocolMaps.bleLock
    override val sourceType = AccessLevel3.Admin

    init {
        require(slot != 0) { "Setup of handshake key at slot 0 is not allowed. It is too risky" }
        require(handshakeKey.size == 16) { "Wrong handshakeKey size" }
        // Together with the slot 0 check, this accepts only slots 1 through 510, since 0x01FF
        // (511) is excluded.
        require(slot in 0 until 0x01FF) { "Wrong slot" }
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        val rawHandshakeKey = ByteBuffer.allocateDirect(16).put(handshakeKey)

        coroutineScope {
            // Fails the command as soon as the lock reports a security error
            val errorObserverJob = observeDeviceNotifications()
                .onEach { notification ->
                    if (notification is SecurityErrorNotification) {
                        // Throwing inside the launched child cancels the enclosing coroutineScope,
                        // so a pending acknowledgement wait stops and this exception leaves
                        // executeBleCommand.
                        throw DeviceSecurityException(
                            "Security error - ${notification.command}",
                            notification.command
                        )
                    }
                }
                .launchIn(this)

            try {
                postCommandWith(CommandProtocol.Channel.SECURE) {
                    AugustLockProtocol.augLockCmdSecurityWriteUpperHandshakeKeyBytes(it, rawHandshakeKey)
                }
                awaitAcknowledgement("SEC_RESPONSE_HK_UPPER_BYTES")

                postCommandWith(CommandProtocol.Channel.SECURE) {
                    AugustLockProtocol.augLockCmdSecurityWriteLowerHandshakeKeyBytes(it, rawHandshakeKey)
                }
                awaitAcknowledgement("SEC_RESPONSE_HK_LOWER_BYTES")

                // Only the commit step carries the slot number.
                postCommandWith(CommandProtocol.Channel.SECURE) {
                    AugustLockProtocol.augLockCmdSecurityCommitHandshakeKey(it, rawHandshakeKey, slot)
                }
                awaitAcknowledgement("SEC_RESPONSE_HK_COMMIT_BYTES")
            } finally {
                // coroutineScope waits for all its children, so the observer must be cancelled or
                // the command would not return while the flow is still running.
                errorObserverJob.cancel()
            }
        }
    }

    /**
     * Masks the key so the data class's generated toString never prints its bytes.
     */
    override fun toString(): String =
        "SetupLockHandshakeKeyCommand(slot=$slot, handshakeKey=***)"

    companion object
}
