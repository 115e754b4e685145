/*
 * Holds a finished continuation's result with optional cancellation callbacks and cause;
 * invokeHandlers routes the cause to whichever callbacks are present.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal data class CompletedContinuation<R>(
    @JvmField val result: R,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: TripleArgFunction<Throwable, R, CoroutineContext, Unit>? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * True exactly when a cancel cause was stored.
     */
    val isCancelled: Boolean get() = cancelCause != null
    fun invokeHandlers(cont: CancellableContinuation2<*>, cause: Throwable) {
        cancelHandler?.let { cont.callCancelHandler(it, cause) }
        onCancellation?.let { cont.callOnCancellation(it, cause, result) }
    }
}
