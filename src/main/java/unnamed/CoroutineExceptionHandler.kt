package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A context element found by Key, so one context holds at most one handler.
 */
public interface CoroutineExceptionHandler : CoroutineContext.Element {
    /**
     * Key for [CoroutineExceptionHandler] instance in the coroutine context.
     */
    public companion object Key : CoroutineContext.Key<CoroutineExceptionHandler>

    /**
     * Handles uncaught [exception] in the given [context].
     */
    public fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    )
}
