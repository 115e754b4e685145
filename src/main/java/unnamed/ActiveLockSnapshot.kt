package unnamed

/** The callers' second name for [ActiveLockState]. */
typealias ActiveLockSnapshot = ActiveLockState
