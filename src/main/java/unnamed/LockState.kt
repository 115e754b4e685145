package unnamed

/** The lock-and-door state the lock animations run between (the first-commit enum LockState2). */
typealias LockState = LockState2
