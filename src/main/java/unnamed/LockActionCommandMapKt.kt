/*
 * Maps the lock actions of the communication command one to one onto the operation types of the
 * observer manager.
 */
package unnamed

import com.tallevo.device.communication.command.LockActionCommand

/**
 * Extensions that returns Device Operation Type depending on [LockActionCommand.LockAction]
 */
internal fun LockActionCommand.LockAction.toLockAction(): DeviceObserverManager.OperationType = mapLockAction()

/**
 * This when has no else branch, so a new LockAction value without its own case here stops the
 * build.
 */
internal fun LockActionCommand.LockAction.mapLockAction(): DeviceObserverManager.OperationType = when (this) {
    LockActionCommand.LockAction.Lock -> DeviceObserverManager.OperationType.Lock
    LockActionCommand.LockAction.Unlock -> DeviceObserverManager.OperationType.Unlock
}
