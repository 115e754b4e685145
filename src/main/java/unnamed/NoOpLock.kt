/*
 * Satisfies Lock2 with lock and unlock methods that do nothing, so no exclusion happens.
 */
package unnamed

object NoOpLock : Lock2 {
    override fun lock() {
    }

    override fun unlock() {
    }
}
