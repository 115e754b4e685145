/*
 * Starts a suspending block against a receiver and a continuation, then routes the block's outcome
 * back into coroutine machinery. Each method calls the block directly when it is a
 * BaseContinuationImpl, calls it through ContinuationWrapping.startWrapped otherwise, and catches
 * any throwable. resumeWithBlock resumes its completion itself. The other two pass an immediate
 * result to tryResume on a CancellableContinuationImpl and return either the suspended marker or a
 * value.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.TimeoutCancellationException

object CoroutineHelpers {
    fun <R, T> resumeWithBlock(block: (R, Continuation<T>) -> Any?, receiver: R, completion: Continuation<T>) {
        val completion2 = ContinuationUtils.unwrapCompletion(completion)
        val r = try {
            val context = completion2.context
            // The thread context is installed before the block runs and restored in the finally,
            // so it is undone even when the block throws.
            val oldValue = updateThreadContext2(context, null)
            try {
                ContinuationUtils.probeCreated(completion2)

                if (block !is BaseContinuationImpl)
                    ContinuationWrapping.startWrapped(block, receiver, completion2)
                else
                    (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, completion2)
            } finally {
                restoreState(context, oldValue)
            }
        } catch (e: Throwable) {
            completion2.resumeWith(ResultBox.box(ResultWrapper.failure(e)))
            return
        }
        // A suspended marker means the completion is resumed elsewhere; only an immediate value is
        // delivered here.
        if (r != CoroutineUtils2.getCoroutineSuspended())
            completion2.resumeWith(ResultBox.box(r))
    }

    fun <T, R> invokeAndAwait(continuation: CancellableContinuationImpl<T>, receiver: R, block: (R, Continuation<T>) -> Any?): Any ? {
        val result = try {
            if (block !is BaseContinuationImpl)
                ContinuationWrapping.startWrapped(block, receiver, continuation)
            else
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, continuation)
        } catch (e: Throwable) {
            // Exceptions are boxed rather than thrown, so they pass through tryResume like an
            // ordinary result.
            HandledThrowable(e)
        }

        return when {
            result == CoroutineUtils2.getCoroutineSuspended() -> CoroutineUtils2.getCoroutineSuspended()
            else -> when (val r = continuation.tryResume(result)) {
                    // A rejected resume is reported to the caller as suspension.
                    ResumeHelpers.RESUME_REJECTED -> CoroutineUtils2.getCoroutineSuspended()
                    is HandledThrowable -> throw r.cause
                    else -> ResumeHelpers.wrapValue(r)
            }
        }
    }

    fun <T, R> invokeWithTimeoutCheck(continuation: CancellableContinuationImpl<T>, receiver: R, block: (R, Continuation<T>) -> Any?): Any ? {
        val result = try {
            if (block !is BaseContinuationImpl)
                ContinuationWrapping.startWrapped(block, receiver, continuation)
            else
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, continuation)
        } catch (e: Throwable) {
            HandledThrowable(e)
        }

        return when {
            result == CoroutineUtils2.getCoroutineSuspended() -> CoroutineUtils2.getCoroutineSuspended()
            else -> when (val r = continuation.tryResume(result)) {
                ResumeHelpers.RESUME_REJECTED -> CoroutineUtils2.getCoroutineSuspended()
                is HandledThrowable -> {
                    val r2 = r.cause
                    when {
                        // A timeout raised for this same continuation does not replace the block's
                        // own outcome. For example, a block that returned 5 yields 5, and a block
                        // that threw rethrows its own exception; any other failure is rethrown.
                        r2 is TimeoutCancellationException && r2.coroutine === continuation ->
                            when (result) {
                                is HandledThrowable -> throw result.cause
                                else -> result
                            }
                        else -> throw r2
                    }
                }
                else -> ResumeHelpers.wrapValue(r)

            }
        }
    }
}
