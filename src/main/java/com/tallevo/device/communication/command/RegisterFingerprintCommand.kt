/*
 * Starts fingerprint enrollment in a slot, choosing the path by transport.configuration. On a
 * lock, only Series 400 models are accepted. The command sends a two-byte key-slot packet of type
 * 2, waits for the keycode result on that slot, and republishes it to the transport as a
 * RegisterFingerprintResultNotification. On a keypad, it posts a single fingerprint-register
 * packet carrying the slot and timestamp. Any other configuration posts nothing.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.bradalia.ble2.proto.keypad.KeypadCentral
import com.bradalia.ble2.proto.keypad.KeypadConstants
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.RegisterFingerprintResultNotification
import com.tallevo.device.communication.notification.SetKeycodeResultNotification
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.isSeries400Lock
import java.nio.ByteBuffer
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

/**
 * The timestamp defaults to the construction time and takes part in equals. Two commands for the
 * same slot built at different moments are therefore not equal.
 */
class RegisterFingerprintCommand(
    val slot: Int,
    val timestamp: Long = System.currentTimeMillis()
) : SingleResponseCommand<RegisterFingerprintResultNotification>()  {

    /**
     * The whole enrollment may take up to 90 seconds. The lock path also has its own 7-second wait
     * for the keycode result.
     */
    override val timeoutMillis = 90_000L

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.BleSupportMap.bleSupport

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterFingerprintCommand) return false

        if (slot != other.slot) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        if (AugustDeviceType.AUGUST_LOCK == transport.configuration) {
            // The status is read before anything is posted. Locks that are not Series 400 fail
            // with UnsupportedDeviceTypeException and send no packet.
            if (transport.readStatus().isSeries400Lock) {
                val buffer = ByteBuffer.allocateDirect(7)

                postCommandWith {
                    AugustLockProtocol.augLockCmdSetKeypadKeySlotTwobytes(
                        it,
                        buffer,
                        slot,
                        2
                    )
                }

                // The 7-second wait begins only after runPostActions returns, so it is not spent
                // while the packet is being queued.
                runPostActions()

                // Only a result whose slot and type (2) match the request is accepted. Results for
                // other slots or types are left for other listeners.
                val notification = awaitNotification(
                    notification = SetKeycodeResultNotification::class.java,
                    timeoutMillis = 7 * 1000L
                ) { notification ->
                    notification.slot == slot && notification.type == 2
                }
                // The keycode result is reissued as the command's own response type, with the same
                // slot and keycode. The first argument is passed as null.
                transport.handleNotification(
                    RegisterFingerprintResultNotification(
                        null,
                        keycode = notification.keycode,
                        slot = notification.slot
                    )
                )
            } else {
                throw UnsupportedDeviceTypeException("Only Series 400 locks are supported")
            }
        }
        // This check is separate from the lock branch. A configuration that is neither lock nor
        // keypad falls through both and returns without sending anything.
        if (AugustDeviceType.AUGUST_KEYPAD == transport.configuration) {
            postCommandWith {
                KeypadCentral.ak_central_set_fingerprint(
                    it,
                    KeypadConstants.AkParam.AK_FINGERPRINT_REGISTER,
                    slot,
                    timestamp
                )
            }
        }
    }

    override fun hashCode(): Int {
        var result = slot.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "RegisterFingerprintCommand(slot=$slot, timestamp=$timestamp)"
    }
}
