/*
 * Two-state flag separating read-only access from mutable access.
 */
package unnamed

enum class AccessMode { READ_ONLY, MUTABLE }
