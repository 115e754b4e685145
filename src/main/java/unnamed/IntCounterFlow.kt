package unnamed

/**
 * Int flow whose current value is read, and changed by a delta, while holding the lock on this
 * flow.
 *
 * @property initialValue the value emitted on creation
 */

internal class IntCounterFlow(initialValue: Int) : p0g<Int>(1, Int.MAX_VALUE, gg2.DROP_OLDEST), clg<Int> {

    init {
        a(initialValue)
    }

    override val value: Int
        get() = synchronized(this) {
            L()
        }

    /**
     * Read and write happen under the same lock as value, so concurrent adds are not lost.
     */
    fun add(delta: Int): Boolean = synchronized(this) {
        a(L() + delta)
    }
}
