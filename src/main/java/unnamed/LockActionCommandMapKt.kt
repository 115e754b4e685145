package unnamed

import com.tallevo.device.communication.command.LockActionCommand

/**
 * Extensions that returns Device Operation Type depending on [LockActionCommand.LockAction]
 */
internal fun LockActionCommand.LockAction.toLockAction(): DeviceOperation.OperationType = mapLockAction()

/**
 * This when has no else branch, so a new LockAction constant will not compile until it is mapped
 * here.
 */
internal fun LockActionCommand.LockAction.mapLockAction(): DeviceOperation.OperationType = when (this) {
    LockActionCommand.LockAction.Lock -> DeviceOperation.OperationType.Lock
    LockActionCommand.LockAction.Unlock -> DeviceOperation.OperationType.Unlock
}
