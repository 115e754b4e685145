/*
 * Builds coroutine helper scopes: one that ignores exceptions, and one that runs a block directly
 * on the caller's continuation.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun errorHandlingScope(parent: Job2? = null): ErrorHandlingScope = IgnoringExceptionHandler(parent)

internal suspend fun <R> runInCoroutineScope(
    block: suspend CoroutineBlockScope.() -> R
): R = suspendCoroutineUninterceptedOrReturn { continuation ->
    val coroutine = NonCancellableCoroutine(continuation.context, continuation)
    // The value returned here is either the block's result or the suspended marker that
    // suspendCoroutineUninterceptedOrReturn expects.
    coroutine.startBlockOrReturn(coroutine, block)
}
