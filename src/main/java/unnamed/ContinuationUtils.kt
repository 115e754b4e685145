/*
 * Supplies coroutine probe hooks that change nothing: the creation probe returns its argument
 * unchanged.
 */
package unnamed

import kotlin.coroutines.Continuation

object ContinuationUtils {
    @JvmStatic
    fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> {
        return completion
    }

    // No-op hook.
    @JvmStatic
    fun probeCoroutineResumed(frame: Continuation<*>) {
    }

    // No-op hook.
    @JvmStatic
    fun probeFrame(frame: Continuation<*>) {
    }
}
