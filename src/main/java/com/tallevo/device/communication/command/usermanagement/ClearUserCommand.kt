/*
 * Clears a user slot by running a SetUserActionCommand with the ClearUser action through execute,
 * so this command builds no frame of its own.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.SuspendingCommand

data class ClearUserCommand(val userSlot: Int, val recordVersion: Int?) : SuspendingCommand() {
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleMatterLock

    init {
        CommandValidator.validateUserSlot(this.userSlot)
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        // recordVersion may be null and is handed to ClearUser unchanged, with no check of its own
        // here.
        execute(this, SetUserActionCommand(userSlot, SetUserActionCommand.Action.ClearUser(recordVersion)))
    }
}
