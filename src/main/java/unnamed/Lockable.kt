/*
 * Lock contract with suspending, immediate and release calls, each taking an optional owner.
 */
package unnamed

interface Lockable {
    fun isLocked(): Boolean
    suspend fun lock(owner: Any? = null)
    fun tryLock(owner: Any? = null): Boolean
    fun unlock(owner: Any? = null)
}
