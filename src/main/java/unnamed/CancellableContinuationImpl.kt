/*
 * Wraps a caller's continuation as a scoped coroutine that hands its final state back to that
 * continuation, directly after a resume and through its interceptor after completion.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

open class CancellableContinuationImpl<in T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : AbstractCoroutine<T>(context, true, true), CallerFramed {
    protected val delegate: Continuation<T> = uCont

    /**
     * Null unless the wrapped continuation itself implements CallerFramed.
     */
    final override val callerFrame: CallerFramed?
        get() = delegate as? CallerFramed

    final override fun isScopedCoroutine(): Boolean = true

    override fun afterResume(state: Any?) {
        delegate.resumeWith(recoverResult(state, delegate))
    }

    override fun afterCompletion(state: Any?) {
        // Resumes through the continuation's interceptor
        delegate.intercepted().resumeCancellableWith(recoverResult(state, delegate))
    }
}
