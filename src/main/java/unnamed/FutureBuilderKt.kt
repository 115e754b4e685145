/*
 * Launches a coroutine tied to a new CompletableFuture and returns that future. The coroutine is
 * registered as the future's handle callback before it starts, and lazy start modes are rejected
 * with IllegalArgumentException.
 */
package unnamed

import java.util.concurrent.CompletableFuture
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <T> CoroutineContextHolder.future(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineContextHolder.() -> T
): CompletableFuture<T> {
    require(!start.isLazy) { "$start start is not supported" }
    val newContext = newCoroutineContext(context)
    val future = CompletableFuture<T>()
    val coroutine = FutureCompletion(newContext, future)
    future.handle(coroutine)
    coroutine.start(start, coroutine, block)
    return future
}
