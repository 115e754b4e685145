package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

/**
 * Starts a coroutine in this scope and returns its future result as a [Deferred].
 * With a lazy [start] the coroutine is created but only started on demand.
 */
public fun <T> CoroutineScope.createDeferred(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): Deferred<T> {
    // The scope's context is merged with the given context before the coroutine is built.
    val newContext = newCoroutineContext(context)
    // A lazy coroutine keeps the block so it can run it later, when it is first started or
    // awaited.
    val coroutine = if (start.isLazy)
        LaunchedCoroutine(newContext, block) else
        DeferredCoroutine<T>(newContext, true)
    // The coroutine is both the block's receiver and its completion, so the block's result
    // completes the returned Deferred.
    coroutine.start(start, coroutine, block)
    return coroutine
}

/**
 * Starts a coroutine in this scope and returns it as a [Job].
 * With a lazy [start] the coroutine is created but only started on demand.
 */
public fun CoroutineScope.createJob(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    val newContext = newCoroutineContext(context)
    val coroutine = if (start.isLazy)
        LaunchedCoroutine2(newContext, block) else
        ExceptionHandlingCoroutine(newContext, true)
    coroutine.start(start, coroutine, block)
    return coroutine
}

/**
 * Calls the specified suspending block with the current context combined with [context],
 * suspends until it completes, and returns the result.
 */
public suspend fun <T> runWithContext(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T,
): T = suspendCoroutineUninterceptedOrReturn sc@ { uCont ->
    // compute new context
    val oldContext = uCont.context
    // The caller's context is combined with the given context; elements in the given context take
    // precedence.
    val newContext = oldContext.newCoroutineContext(context)
    // always check for cancellation of new context
    newContext.checkCompletion()
    // FAST PATH #1 -- new context is the same as the old one
    if (newContext === oldContext) {
        val coroutine = ScopeCoroutine(newContext, uCont)
        // The context is unchanged, so the block runs in place without dispatch. The result is
        // either the value or the suspension marker.
        return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
    }
    // FAST PATH #2 -- the new dispatcher is the same as the old one (something else changed)
    if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
        val coroutine = UndispatchedCoroutine(newContext, uCont)
        // the coroutine's context is installed on this thread while it starts
        val threadContext = coroutine.context
        // The old thread-context value is kept so the finally block can restore it, even if the
        // block throws or suspends.
        val oldValue = updateThreadContext(threadContext, null)
        try {
            return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
        } finally {
            restoreThreadContext(threadContext, oldValue)
        }
    }
    // SLOW PATH -- use new dispatcher
    val coroutine = DispatchedCoroutine(newContext, uCont)
    // The dispatcher differs, so the start is dispatched onto it and can be cancelled. The
    // awaitResult value is then either the result or the suspension marker.
    block.startCoroutineCancellable(coroutine, coroutine)
    coroutine.awaitResult()
}
