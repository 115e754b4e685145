package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Runs the block in a flow coroutine started undispatched in the caller's context.
suspend fun <R> coroutineScope(
    block: suspend CoroutineScope.() -> R,
): R {
    // The block starts in the caller's frame without dispatch, and its result is returned directly
    // if it finishes without suspending.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
        val coroutine = FlowCoroutine(continuation.context, continuation)
        coroutine.startUndispatchedOrReturn(coroutine, block)
    }
}

fun <R> scopedFlow(
    block: suspend CoroutineScope.(FlowCollector<R>) -> Unit
): Flow<R> = object : Flow<R> {
    // Each collect call runs the block in a fresh scope bound to that collector.
    override suspend fun collect(collector: FlowCollector<R>) {
        coroutineScope {
            block(collector)
        }
    }
}
