package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Returns a [DataStoreProvider] whose value is computed by [initializer], started lazily in this
 * [CoroutineContextHolder] with the given [context].
 */
fun <T> CoroutineContextHolder.lazyAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    initializer: suspend CoroutineContextHolder.() -> T
): DataStoreProvider<T> = DeferredSuspendLazy.of(DeferredSuspendLazy.castDeferred(stateFlowIn(context, CoroutineStart.LAZY, initializer)))
