package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.keypad.KeypadCentral
import com.bradalia.ble2.proto.keypad.KeypadConstants
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.CancelRegisterFingerprintResultNotification

class CancelRegisterFingerprintCommand : SingleResponseCommand<CancelRegisterFingerprintResultNotification>() {

    override val requirements: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.Requirements.BleKeypad.toMap()

    override suspend fun executeOnTransport(protocol: CommandProtocol) {
        // Only an AUGUST_KEYPAD gets the cancel frame. Any other device type returns without
        // sending anything and without raising an error.
        if (AugustDeviceType.AUGUST_KEYPAD == protocol.deviceType) {
            protocol.sendBuffer {
                KeypadCentral.ak_central_set_params(
                    it,
                    KeypadConstants.AkParam.AK_REGISTER_FINGERPRINT_CANCEL,
                    0
                )
            }
        }
    }
}
