package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow

// Capacity -2 requests the default buffer size, -1 requests conflation.
public fun <T> Flow<T>.buffer(
    capacity: Int = -2,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
): Flow<T> {
    require(capacity >= 0 || capacity == -2 || capacity == -1) {
        "Buffer size should be non-negative, BUFFERED, or CONFLATED, but was $capacity"
    }
    // Conflation already means dropping the oldest element, so combining it with any overflow
    // policy other than SUSPEND is rejected.
    require(capacity != -1 || onBufferOverflow == BufferOverflow.SUSPEND) {
        "CONFLATED capacity cannot be used with non-default onBufferOverflow"
    }
    // desugar conflation (-1) into a rendezvous buffer (0) that drops the oldest element
    val capacity1 = if (capacity == -1) 0 else capacity
    // Example: buffer(-1) becomes capacity 0 with DROP_OLDEST, while buffer(5, DROP_LATEST) passes
    // through unchanged.
    val onBufferOverflow1 = if (capacity == -1) BufferOverflow.DROP_OLDEST else onBufferOverflow
    return when (this) {
        // if we are already fusing with buffer, then make it fuse with this buffer as well
        is FusableFlow -> fuse(capacity = capacity1, onBufferOverflow = onBufferOverflow1)
        // Otherwise, create fusable flow with default context using this buffer
        else -> BufferedFlow(this, capacity = capacity1, onBufferOverflow = onBufferOverflow1)
    }
}
/**
 * Flow context must not carry a Job.
 */
fun checkFlowContext(context: CoroutineContext) { require(context[Job2] == null) { "Flow context cannot contain job in it. Had $context" } }

public fun <T> Flow<T>.conflate(): Flow<T> = buffer(-1)
public fun <T> Flow<T>.flowOn(context: CoroutineContext): Flow<T> {
    checkFlowContext(context)
    return when {
        // An empty context changes nothing, so the same flow is returned without wrapping.
        context == EmptyCoroutineContext -> this
        this is FusableFlow -> fuse(context = context)
        else -> BufferedFlow(this, context = context)
    }
}
