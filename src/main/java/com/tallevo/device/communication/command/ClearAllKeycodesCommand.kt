/*
 * Clears every keypad code stored on a lock with one protocol call and expects a single result
 * notification back.
 */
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
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override suspend fun CommandProtocol.executeBleCommand() {

        // No slot or code is passed, because the call removes all entries at once.
        postCommandWith {
            AugustLockProtocol.augLockCmdClearAllKeypadKeys(it)
        }

    }

}
