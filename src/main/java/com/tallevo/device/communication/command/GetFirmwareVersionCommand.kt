package com.tallevo.device.communication.command

import com.tallevo.device.core.model.FirmwareVersion
import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.AccessLevel
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.FirmwareCommand

class GetFirmwareVersionCommand : FirmwareCommand<FirmwareVersion>() {

    override val permissions: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.BleSupportMap.bleSupport

    /**
     * Guest access level is enough to read the firmware version.
     */
    override val accessLevel: AccessLevel = AccessLevel.Guest

    override val enabled = true

    override suspend fun CommandProtocol.executeBleCommand() {
        // A missing firmware version fails the command with IllegalStateException instead of
        // delivering null.
        deliverResult(transport.getFirmwareVersion()
                ?: throw IllegalStateException("Firmware version is unavailable"))
    }
}
