package unnamed

/**
 * Posted on the default event bus by LockOperationService when an auto-unlock operation ends: the
 * lock's id after the unlock, null when it was cancelled or failed. LockFragment cancels its
 * pending lock operation on it.
 */
class OperationFinishedEvent(val lockId: String?)
