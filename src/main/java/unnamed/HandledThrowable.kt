/*
 * Wraps a Throwable with a handled flag that can be set only once, even when threads race. An
 * AtomicIntegerFieldUpdater flips a volatile int field in place.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

@Suppress("unused")
internal open class HandledThrowable(
    @JvmField val cause: Throwable,
    handled: Boolean = false,
) {
    companion object {
        // Looks the flag field up by its JVM name
        private val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(
            HandledThrowable::class.java,
            "_handled\$volatile"
        )
    }

    /**
     * The updater requires this field to be a volatile int whose name matches the string given to
     * it exactly; renaming it breaks the lookup.
     */
    @Volatile
    private var `_handled$volatile` = if (handled) 1 else 0

    val isHandled: Boolean
        get() = if (handledUpdater.get(this) == 0) false else true

    /**
     * Only the caller that changes the flag from 0 to 1 gets true; every later call returns false.
     */
    fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${this.innerClassName}[$cause]"
}
