/*
 * Builds a magnetometer-calibration command for a lock in one of three steps chosen by the sealed
 * Action: Reset, Update carrying a door and lock reading, or Commit. When it runs, postCommandWith
 * supplies the first argument to the protocol's calibrate call. The chosen action decides the five
 * byte values that follow it. A single result notification answers the command.
 */
package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.notification.CalibrateMagnetometerResultNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType

@Suppress("unused")
data class CalibrateMagnetometerCommand(
    val action: Action,
) : SingleResponseCommand<CalibrateMagnetometerResultNotification>() {

    /**
     * Reset and Commit carry no data. Only Update sends the door and lock codes built by the
     * helpers below.
     */
    sealed class Action {
        data object Reset: Action()
        data class Update(
            val doorState: DoorState,
            val lockState: LockState,
            val manual: Boolean,
        ): Action()
        data object Commit: Action()
    }

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    /**
     * Each DoorState maps to its own code from 0 to 4 with no else branch. Because the when is
     * used as an expression, a new DoorState will not compile until it is given a code.
     */
    private fun doorStateToCode(state: DoorState): Int = when(state) {
        DoorState.Init        -> 0
        DoorState.Closed      -> 1
        DoorState.Ajar        -> 2
        DoorState.Open        -> 3
        DoorState.Unknown      -> 4
    }

    /**
     * Moving and settled states share a code: Locking and Locked both give 5, and Unlocking and
     * Unlocked both give 3. Any other LockState falls through to 0.
     */
    private fun lockStateToCode(state: LockState): Int = when(state) {
        LockState.Locking   -> 5
        LockState.Locked    -> 5
        LockState.Unlocking -> 3
        LockState.Unlocked  -> 3
        else                -> 0
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommandWith {
            when(action) {

                // Reset and Commit differ only in the last two flags. Reset sets the fifth value
                // to 0x01, while Commit sets the fourth.
                Action.Reset -> {
                    AugustLockProtocol.augLockCmdCalibrateMag(
                        it,
                        0x00,
                        0x00,
                        0x01,
                        0x00,
                        0x01,
                    )
                }

                is Action.Update -> {
                    // The helper codes lie in 0..5, so toByte keeps them intact. The third value
                    // is 0x01 when manual is true and 0x03 otherwise.
                    AugustLockProtocol.augLockCmdCalibrateMag(
                        it,
                        doorStateToCode(action.doorState).toByte(),
                        lockStateToCode(action.lockState).toByte(),
                        if (action.manual) 0x01 else 0x03,
                        0x00,
                        0x00,
                    )
                }

                Action.Commit -> {
                    AugustLockProtocol.augLockCmdCalibrateMag(
                        it,
                        0x00,
                        0x00,
                        0x01,
                        0x01,
                        0x00,
                    )
                }

            }
        }
    }

}
