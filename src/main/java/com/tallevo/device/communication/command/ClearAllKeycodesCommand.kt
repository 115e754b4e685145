package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import com.tallevo.device.communication.notification.ClearAllKeycodesResultNotification

class ClearAllKeycodesCommand : SingleResponseCommand<ClearAllKeycodesResultNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.Requirements.BleLock.toMap()

    override suspend fun executeOnTransport(protocol: CommandProtocol) {

        protocol.sendBuffer{
            // One frame clears every keypad key. No slot or keycode is passed, so single entries
            // cannot be chosen.
            AugustLockProtocol.augLockCmdClearAllKeypadKeys(it)
        }

    }

}
