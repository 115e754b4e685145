/*
 * Names the two lock-search outcomes, each with its lowercase type string.
 */
package unnamed

enum class LockFoundType(val type: String) {
    NO_LOCK_FOUND("no_lock_found"),
    CONFIGURED_LOCK_FOUND("configured_lock_found")
}
