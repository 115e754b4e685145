package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class UndispatchedCollector<T>(
    downstream: FlowCollector<T>,
    private val emitContext: CoroutineContext
) : FlowCollector<T> {
    /**
     * Computed once at construction and reused by every emit, not recomputed per value.
     */
    private val countOrElement = threadContextElements(emitContext)

    // Forwards each value to the downstream collector inside the emit context
    private val emitRef: suspend (T) -> Unit = { downstream.emit(it) }

    override suspend fun emit(value: T): Unit = emitUndispatched(emitContext, value, countOrElement, emitRef)
}
