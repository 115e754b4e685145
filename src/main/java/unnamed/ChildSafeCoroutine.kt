/*
 * A cancellable continuation that changes how a child's cancellation reaches it: a
 * ChildCancelledException counts as handled, and any other cause goes through the usual
 * cancellation path.
 */
package unnamed

import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class ChildSafeCoroutine<T> : CancellableContinuationImpl<T> {

    constructor (
            context: CoroutineContext,
            uCont: Continuation<T>
    ) : super(context, uCont)

    override fun handleChildCancelled(cause: Throwable): Boolean {
        // A ChildCancelledException is not handled as a cancellation of this coroutine
        if (cause is ChildCancelledException) return true
        // For every other cause, the result of handleCancellation becomes this method's answer.
        return handleCancellation(cause)
    }

}
