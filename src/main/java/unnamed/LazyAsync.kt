package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

/**
 * Returns a [DataStoreProvider] whose value is computed by [initializer], started lazily in this
 * [CoroutineScope] with the given [context].
 */
fun <T> CoroutineScope.lazyAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    initializer: suspend CoroutineScope.() -> T
): SuspendValueProvider<T> = DeferredSuspendLazy(async(context, CoroutineStart.LAZY, initializer))
