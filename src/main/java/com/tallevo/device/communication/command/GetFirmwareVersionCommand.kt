/*
 * Returns the firmware version the BLE transport already holds, without sending anything to the
 * device. Guest access is enough, and the command always reports itself as available.
 */
package com.tallevo.device.communication.command

import com.tallevo.device.core.model.FirmwareVersion
import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.AccessLevel3
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.StringResponseCommand

class GetFirmwareVersionCommand : StringResponseCommand<FirmwareVersion>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.BleSupportMap.bleSupport

    override val sourceType: AccessLevel3 = AccessLevel3.Guest

    override val isAvailable = true

    override suspend fun CommandProtocol.executeBleCommand() {
        // A null version fails the command with IllegalStateException rather than resolving it.
        resolve(transport.firmwareVersion
                ?: throw IllegalStateException("Firmware version is unavailable"))
    }
}
