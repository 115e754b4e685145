/*
 * Asks a keypad to cancel a fingerprint registration by setting the cancel parameter to 0 through
 * the keypad set-params call. A single result notification answers it.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.keypad.KeypadCentral
import com.bradalia.ble2.proto.keypad.KeypadConstants
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.CancelRegisterFingerprintResultNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

class CancelRegisterFingerprintCommand : SingleResponseCommand<CancelRegisterFingerprintResultNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.KeypadBleMap.bleKeypad

    override suspend fun CommandProtocol.executeBleCommand() {
        // The post is sent only when the transport configuration is the keypad device type. For
        // any other configuration the method returns without posting anything.
        if (AugustDeviceType.AUGUST_KEYPAD == transport.configuration) {
            postCommandWith {
                KeypadCentral.ak_central_set_params(
                    it,
                    KeypadConstants.AkParam.AK_REGISTER_FINGERPRINT_CANCEL,
                    0
                )
            }
        }
    }
}
