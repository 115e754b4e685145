/*
 * Sets a user's schedule by running SetUserScheduleActionCommand with a SetSchedule action,
 * passing slot, index and unique id through unchanged. It declares the BLE-and-Matter lock set but
 * overrides only BLE execution.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.model.ScheduleData
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.SuspendingCommand

data class SetUserScheduleCommand(
    val userSlot: Int,
    val scheduleIndex: Int,
    val schedule: ScheduleData,
    val userSlotUniqueId: Int?,
) : SuspendingCommand() {
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleMatterLock
    /**
     * The delegated command checks these again when it is constructed.
     */
    init {
        CommandValidator.validateUserSlot(userSlot)
        CommandValidator.validateScheduleIndex(scheduleIndex)
    }

    /**
     * The inner command's response becomes this command's outcome. Note that the inner command
     * declares support for BLE locks only.
     */
    override suspend fun CommandProtocol.executeBleCommand() {
        execute(
            this,
            SetUserScheduleActionCommand(
                userSlot,
                scheduleIndex,
                SetUserScheduleActionCommand.ScheduleAction.SetSchedule(schedule),
                userSlotUniqueId,
            ),
        )
    }
}
