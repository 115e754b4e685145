/*
 * Turns a continuation's cancellation into a throwable, using a CancellationException that names
 * the continuation when no cause is given. It also carries a one-time resumed flag.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.Continuation

/**
 * Indicates cancellation of a continuation. Without a cause, a normal cancellation is assumed.
 */
internal class ContinuationCancellation(
    continuation: Continuation<*>,
    cause: Throwable?,
    handled: Boolean,
) : HandledThrowable(
    cause ?: (CancellationException("Continuation $continuation was cancelled normally")),
    handled,
) {
    /**
     * Must stay a volatile Int named exactly this, because the updater below finds it by that
     * string. 0 means not yet resumed and 1 means resumed.
     */
    @Volatile
    private var `_resumed$volatile` = 0

    /**
     * Atomically changes 0 to 1, so only the first caller gets true and every later or competing
     * call gets false.
     */
    fun tryMarkResumed(): Boolean =
        resumedUpdater.compareAndSet(this, 0, 1)

    private companion object {
        val resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ContinuationCancellation::class.java, "_resumed\$volatile")
    }
}
