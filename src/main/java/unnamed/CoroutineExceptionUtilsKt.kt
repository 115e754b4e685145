package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Passes [exception] to the exception handler found in [context].
 * If [context] has no handler, the exception goes to the fallback handling.
 * If the handler itself throws, both exceptions are combined and passed to the fallback handling.
 */
fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    try {
        // The return inside apply leaves the function, so a handler that does not throw skips the
        // fallback.
        context[wc4.g]?.apply {
            handleException(context, exception)
            return
        }
    } catch (t: Throwable) {
        yc4.a(context, combineExceptions(exception, t))
        return
    }
    // Reached only when the context has no handler.
    yc4.a(context, exception)
}

/**
 * Combines [originalException] with the [thrownException] raised by an exception handler:
 * the result is a [RuntimeException] caused by [thrownException] with [originalException] added to it.
 */
fun combineExceptions(originalException: Throwable, thrownException: Throwable): Throwable {
    // If the handler rethrows the same exception, it is returned as is rather than attached to
    // itself.
    if (originalException === thrownException) return originalException
    val runtimeException = RuntimeException("Exception while trying to handle coroutine exception", thrownException)
    yt6.a(runtimeException, originalException)
    return runtimeException
}
