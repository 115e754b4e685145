/*
 * Adapts suspend blocks into Single values. asyncSingle refuses contexts that carry a Job and runs
 * in an empty scope. asyncInScope defers all work to the create lambda. startInScope builds the
 * combined context, creates a coroutine tied to the emitter, links its cancellation to the emitter
 * and starts it.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <T> asyncSingle(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineContextHolder.() -> T
): Single<T> {
    // A Job in the context would give the coroutine a second lifecycle owner next to the
    // Disposable.
    if (context.get(Job2.Key) != null) {
        val s = "Single context cannot contain job in it." +
                "Its lifecycle should be managed via Disposable handle. Had " + context;
        throw IllegalArgumentException(s.toString())
    }
    return asyncInScope(EmptyCoroutineScope, context, block)
}

fun <T> asyncInScope(
    scope: CoroutineContextHolder,
    context: CoroutineContext,
    block: suspend CoroutineContextHolder.() -> T
): Single<T> {
    // Nothing starts here; each run of the create lambda starts a coroutine with that run's
    // emitter.
    return Single.create { emitter -> startInScope(scope, context, block, emitter) }
}

fun <T> startInScope(
    cd: CoroutineContextHolder,
    context: CoroutineContext,
    function: suspend CoroutineContextHolder.() -> T,
    emitter: SingleEmitter<T>
) {
    val context1 = cd.newCoroutineContext(context);
    val coroutine: StandaloneCoroutine2<T> = ScopeCoroutine(context1, emitter);
    // The cancellable is registered before start, so disposing the emitter cancels the coroutine.
    emitter.setCancellable(JobCanceller(coroutine));
    // The coroutine is also passed as the block's receiver.
    coroutine.start(CoroutineStart.DEFAULT, coroutine, function);
}
