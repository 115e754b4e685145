/*
 * Maps a lock action result type to the matching LockOperation: Lock to LOCK and Unlock to UNLOCK.
 */
package unnamed

import com.tallevo.device.communication.notification.LockActionResultNotification.LockActionType

fun LockActionType.toLockAction(): LockOperation {
    return when (this) {
        LockActionType.Lock -> LockOperation.LOCK
        LockActionType.Unlock -> LockOperation.UNLOCK
    }
}
