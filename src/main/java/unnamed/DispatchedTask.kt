/*
 * Runs as a task that resumes a coroutine continuation. run takes the state from takeState, gets
 * an exception or success value through the overridable extractors, and checks the job for
 * cancellation before resuming. Subclasses supply delegate and takeState. The value from w1h.i is
 * put back in a finally, and any throwable escaping run goes to handleFatalException.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation

abstract class DispatchedTask<in T>(
    @JvmField var resumeMode: Int
) : qxg() {

    abstract val delegate: Continuation<T>

    abstract fun takeState(): Any?

    open fun onCancellation(takenState: Any?, cause: Throwable) {}

    /**
     * Gives the a of a dt3 state and null for any other state, which run then treats as success.
     */
    open fun getExceptionalResult(state: Any?): Throwable? = (state as? dt3)?.a

    @Suppress("UNCHECKED_CAST")
    open fun <T> getSuccessfulResult(state: Any?): T = state as T

    fun handleFatalException(exception: Throwable) {
        val hd = hd4(
            "Fatal exception in coroutines machinery for $this. " +
                    "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            exception
        )
        zc4.a(this.delegate.context, hd)
    }

    override fun run() {
        try {
            // A delegate that is not a DispatchedContinuation throws here and ends in
            // handleFatalException.
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.t
            val countOrElement = delegate.w
            val context = continuation.context
            val oldValue = w1h.i(context, countOrElement)
            val undispatchedCompletion = if (oldValue !== w1h.a) {
                sc4.m(continuation, context, oldValue)
            } else {
                null
            }

            try {
                val jobContext = continuation.context

                val state = takeState()

                val exception = getExceptionalResult(state)

                // The job is read only with no exception and a resumeMode accepted by uv5.b, so a
                // failed state never reaches the cancellation branch.
                val job = if (exception == null && uv5.b(this.resumeMode)) jobContext[o89.k] else null
                when {
                    // An inactive job wins over the state: onCancellation sees the state, then the
                    // continuation fails with job.l().
                    job != null && !job.isActive -> {
                        // Cancellable coroutine is completed or cancelled by someone else -- we should complete the attached continuation
                        val cause = job.l()
                        onCancellation(state, cause)
                        continuation.resumeWith(Result.failure(cause))
                    }

                    exception != null -> continuation.resumeWith(Result.failure(exception))

                    else -> continuation.resumeWith(Result.success(getSuccessfulResult(state)))
                }
            } finally {
                // Restores oldValue when there is no undispatchedCompletion or its T0() returns
                // true.
                if (undispatchedCompletion == null || undispatchedCompletion.T0()) {
                    w1h.f(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            handleFatalException(e)
        }
    }
}
