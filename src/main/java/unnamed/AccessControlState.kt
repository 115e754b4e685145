/*
 * Immutable flag for whether access control has started, defaulting to false.
 */
package unnamed

data class AccessControlState(val isStarted: Boolean = false)
