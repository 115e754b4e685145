/*
 * Lock actions, each carrying a 12000 ms operation timeout.
 */
package unnamed

enum class LockOperation(
    val lockOperationTimeoutMs: Long
) {
    LOCK(12000),
    UNLOCK(12000),
    UNLATCH(12000),
}
