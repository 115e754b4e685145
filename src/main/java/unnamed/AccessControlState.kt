package unnamed

/**
 * A new state defaults to not started.
 */
internal data class AccessControlState(val isStarted: Boolean = false)
