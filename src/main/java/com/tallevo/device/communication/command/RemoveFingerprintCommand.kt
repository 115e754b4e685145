/*
 * Removes a fingerprint slot over BLE, on either a lock or a keypad. On a lock, the status must
 * report a Series 400 lock. The command then sends an acknowledged clear-slot frame, runs post
 * actions and waits for a keycode-clear result, which is either raised as an error or re-emitted
 * as this command's own result. On a keypad, it only sends an acknowledged fingerprint-remove
 * frame.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.bradalia.ble2.proto.keypad.KeypadCentral
import com.bradalia.ble2.proto.keypad.KeypadConstants
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.exception.DeviceCommandResultException
import com.tallevo.device.communication.model.ErrorStatus
import com.tallevo.device.communication.notification.ClearKeycodeResultNotification
import com.tallevo.device.communication.notification.RemoveFingerprintResultNotification
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.isSeries400Lock

import java.nio.ByteBuffer

import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

/**
 * The timestamp defaults to the creation time in milliseconds and is part of data-class equality,
 * so two commands for the same slot made at different moments are not equal.
 */
data class RemoveFingerprintCommand(
    val slot: Int,
    val timestamp: Long = System.currentTimeMillis()
) : SingleResponseCommand<RemoveFingerprintResultNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.BleSupportMap.bleSupport

    override suspend fun CommandProtocol.executeBleCommand() {
        // The two configuration checks are independent ifs, so a configuration that matches
        // neither returns without sending anything.
        if (transport.configuration == AugustDeviceType.AUGUST_LOCK) {
            // Direct scratch buffer handed to encodeClearSlot along with the frame target.
            val buffer = ByteBuffer.allocateDirect(7)
            val status = transport.readStatus()
            // This runs before anything is sent, so an unsupported lock receives no frame.
            if (!status.isSeries400Lock) throw UnsupportedDeviceTypeException(
                "Only Series 400 locks are " +
                    "supported"
            )

            sendCommandWithAck { target ->
                encodeClearSlot(buffer, this@RemoveFingerprintCommand, target)
            }

            runPostActions()

            // The lock answers with a keycode-clear result; any such notification is accepted
            val notification = awaitNotification(
                ClearKeycodeResultNotification::class.java,
                timeoutMillis,
                predicate = { true }
            )

            // A successful clear is reported under this command's declared response type,
            // RemoveFingerprintResultNotification, with no error.
            if (notification.error == null) {
                transport.handleNotification(RemoveFingerprintResultNotification(null))
            }

            notification.error?.let {
                throw DeviceCommandResultException(this@RemoveFingerprintCommand, it.status)
            }
        }

        if (transport.configuration == AugustDeviceType.AUGUST_KEYPAD) {
            sendCommandWithAck { target ->
                encodeFingerprintRemove(this@RemoveFingerprintCommand, target)
            }
        }
    }

    companion object {
        @JvmStatic
        fun encodeClearSlot(buffer: ByteBuffer, command: RemoveFingerprintCommand, target: ByteBuffer) =
            AugustLockProtocol.augLockCmdClearKeypadKeySlotTwoBytes(target, buffer, command.slot, 2.toByte())

        /**
         * The keypad frame carries the slot and the command's timestamp, and this path awaits no
         * result after the ack.
         */
        @JvmStatic
        fun encodeFingerprintRemove(command: RemoveFingerprintCommand, target: ByteBuffer) =
            KeypadCentral.ak_central_set_fingerprint(
                target,
                KeypadConstants.AkParam.AK_FINGERPRINT_REMOVE,
                command.slot,
                command.timestamp
            )
    }

}
