/*
 * Wraps a source flow in the channel-flow base so that context, capacity and overflow settings can
 * be attached to it, while collecting passes straight through to the source. withContext returns a
 * new wrapper around the same source with the new settings and leaves this instance unchanged.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class BufferedFlow<T>(
    flow: DataFlow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -3,
    onBufferOverflow: OverflowStrategy = OverflowStrategy.SUSPEND,
) : ChannelFlowBase<T, T>(flow, context, capacity, onBufferOverflow) {

    override fun getFlow(): DataFlow<T> = source

    override suspend fun collectImpl(collector: DataFlowCollector<T>) {
        source.collect(collector)
    }

    override fun withContext(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: OverflowStrategy,
    ): ChannelFlowCore<T> = BufferedFlow(
        source,
        context,
        capacity,
        onBufferOverflow,
    )
}
