package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A [Flow] whose collection can be fused with another context, buffer capacity and overflow strategy.
 */
public interface FusableFlow<out T : Any?> : Flow<T> {
    /**
     * Every parameter has a default, so callers pass only the settings they want to change.
     */
    public fun fuse(
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = -3,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    ): Flow<T>
}
