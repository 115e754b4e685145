package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext.Element] that sets up a thread state of type [S]
 * and restores the previous one afterwards.
 */
public interface ThreadStateElement<S> : CoroutineContext.Element {
    /**
     * Returns the previous thread state, later passed to [restoreThreadContext].
     */
    public fun updateThreadContext(context: CoroutineContext): S

    /**
     * Puts back the thread state returned by [updateThreadContext].
     */
    public fun restoreThreadContext(context: CoroutineContext, oldState: S)
}
