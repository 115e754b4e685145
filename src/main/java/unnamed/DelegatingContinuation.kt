/*
 * Resumes a wrapped continuation under a replacement coroutine context, forwarding each result to
 * it unchanged.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class DelegatingContinuation<T>(
    private val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, fd4 {

    /**
     * Null when the delegate does not implement fd4.
     */
    override val callerFrame: fd4?
        get() = delegate as? fd4

    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }
}
