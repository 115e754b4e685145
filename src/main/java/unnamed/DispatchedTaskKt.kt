/*
 * Delivers a finished DispatchedTask's result to its continuation. dispatch picks one of three
 * paths: hand the task to the continuation's dispatcher, run it on the thread's unconfined event
 * loop, or resume it right away. resume reads the stored state once and wraps it as a success or
 * failure Result. In undispatched mode, resume sets the continuation's thread context around the
 * call and restores it afterward.
 */
package unnamed

import kotlin.coroutines.Continuation

internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    // mode 4 resumes the delegate undispatched
    val undispatched = mode == 4
    // Direct dispatch needs the requested mode and resumeMode to agree on cancellability. For
    // example, mode 1 with resumeMode 2 gives true on both sides and goes direct, while mode 0
    // with resumeMode 1 falls through to resume.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) dispatcher.dispatch(context, this)
        else {
            // The dispatcher declined, so the task runs on the thread-local unconfined loop
            // instead.
            runUnconfinedEventLoop()
        }
    } else {
        resume(delegate, undispatched)
    }
}

// modes 1 and 2 are cancellable, mode 2 is also reusable
internal val Int.isCancellableMode get() = this == 1 || this == 2

internal val Int.isReusableMode get() = this == 2

internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // The state is taken once here and both the exception check and the success value are derived
    // from it.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null)
        Result.failure(exception)
    else
        Result.success(getSuccessfulResult(state))

    if (undispatched) {
        delegate as DispatchedContinuation<T>
        val context = delegate.continuation.context
        val oldValue = updateThreadContext(context, delegate.countOrElement)
        // An undispatched completion is registered only if updateThreadContext actually changed
        // something.
        val undispatchedCompletedContinuation = if (oldValue !== NO_THREAD_ELEMENTS) delegate.continuation.updateUndispatchedCompletion(context, oldValue) else null
        try {
            delegate.continuation.resumeWith(result)
        } finally {
            // The old context is restored unless a registered completion reports it should not be
            // cleared yet.
            if (undispatchedCompletedContinuation == null || undispatchedCompletedContinuation.clearThreadContext()) restoreThreadContext(context, oldValue)
        }
    } else {
        delegate.resumeWith(result)
    }
}

internal fun DispatchedTask<*>.runUnconfinedEventLoop() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // If a loop is already running on this thread, the task is queued rather than resumed
    // recursively, which keeps the stack flat.
    if (eventLoop.isUnconfinedLoopActive) eventLoop.dispatchUnconfined(this)
    else {
        eventLoop.incrementUseCount(unconfined = true)
        try {
            resume(delegate, undispatched = true)
            while (eventLoop.processUnconfinedEvent()) {
                // drain the queued unconfined tasks
            }
        } catch (e: Throwable) {
            // Failures from resuming or draining are handed to handleFatalException instead of
            // propagating.
            handleFatalException(e)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}
