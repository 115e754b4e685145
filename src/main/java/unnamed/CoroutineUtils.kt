package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

fun <T> ensureContextPreserved(collector: FlowCollector<T>, context: CoroutineContext): FlowCollector<T> {
    return toSafeFlow(collector, context)
}

// Runs the block with the thread context of newContext installed, restoring it afterwards.
suspend fun <T, V> invokeInContext(
    newContext: CoroutineContext,
    value: V,
    countOrElement: Any = threadContextElements(newContext),
    block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val oldState = updateThreadContext(newContext, countOrElement)
    try {
        // Returns COROUTINE_SUSPENDED if the block suspends, so the finally runs on suspension as
        // well as on return or throw.
        block.startCoroutineUninterceptedOrReturn(value, ContextContinuation(continuation, newContext))
    } finally {
        // Restores the previous thread context even when the block throws.
        restoreState(newContext, oldState)
    }
}

// Collectors that ignore the context are used as they are; others get wrapped.
private fun <T> toSafeFlow(collector: FlowCollector<T>, emitContext: CoroutineContext): FlowCollector<T> {
    // Collectors not matched here are wrapped with emitContext.
    return when (collector) {
        is ChannelCollector -> collector
        is NoOpCollector -> collector
        else -> UndispatchedCollector(collector, emitContext)
    }
}
