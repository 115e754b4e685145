/*
 * Lets other work run by resuming the current continuation through its dispatcher. It suspends
 * when a dispatch is scheduled and returns at once when none applies.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public suspend fun yieldNow() {
    // This will use ContinuationInterceptor to dispatch the continuation.
    return suspendCoroutineUninterceptedOrReturn sc@ { cont: Continuation<Unit> ->
        val context: CoroutineContext = cont.context
        context.ensureActive()
        // Without a DispatchedContinuation there is no dispatcher to yield to, so the call returns
        // without suspending.
        val cont: DispatchedContinuation<Unit> = cont.intercepted() as? DispatchedContinuation<Unit> ?: return@sc kotlin.Unit
        if (cont.dispatcher.isDispatchNeeded(context)) {
            cont.dispatchResumeWith(context, Unit)
            return@sc COROUTINE_SUSPENDED
        }
        val undispatchedMarker = SuspendFlagContext()
        cont.dispatchResumeWith(context + undispatchedMarker, kotlin.Unit)
        // The marker's flag decides between returning now and staying suspended, and a cancelled
        // continuation also stays suspended.
        if (undispatchedMarker.active) {
            if (cont.isCancelled()) COROUTINE_SUSPENDED else kotlin.Unit
        } else {
            COROUTINE_SUSPENDED
        }
    }
}
