/*
 * Clears one schedule of a user by running a SetUserScheduleActionCommand whose action is
 * ClearSchedule for the given kind, so frame building stays in that command. User slot and
 * schedule index are checked at construction, while scheduleKind and the nullable userSlotUniqueId
 * pass through unchecked.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.ScheduleKind
import unnamed.SuspendingCommand

data class ClearUserScheduleCommand(val userSlot: Int, val scheduleIndex: Int, val scheduleKind: ScheduleKind, val userSlotUniqueId: Int?) : SuspendingCommand() {
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleMatterLock

    init {
        CommandValidator.validateUserSlot(this.userSlot)
        CommandValidator.validateScheduleIndex(this.scheduleIndex)
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        // The value returned by execute is not read.
        this@ClearUserScheduleCommand.execute(this, SetUserScheduleActionCommand(this@ClearUserScheduleCommand.userSlot, this@ClearUserScheduleCommand.scheduleIndex, SetUserScheduleActionCommand.ScheduleAction.ClearSchedule(this@ClearUserScheduleCommand.scheduleKind), this@ClearUserScheduleCommand.userSlotUniqueId))
    }
}
