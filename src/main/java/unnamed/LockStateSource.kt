package unnamed

import com.tallevo.device.communication.model.LockState

/**
 * A notification that carries the lock state it reports (DoorLockStateNotification,
 * LockStateNotification).
 */
interface LockStateSource : Notification2 {
    val lockState: LockState
}

/** The same lock-state source under the name LockStateNotification uses. */
typealias LockStateProvider = LockStateSource
