/*
 * Merges several flows into one channel flow by launching one collector coroutine per source flow
 * in the producer scope. create rebuilds the flow with the fused context, capacity and overflow
 * policy while keeping the same flow list.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.ProducerScope

class MergedChannelFlow<T>(
    private val flows: Iterable<Flow<T>>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -2,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): ChannelFlow<T> =
        MergedChannelFlow(flows, context, capacity, onBufferOverflow)

    override fun produceImpl(scope: CoroutineContextHolder): ReceivingChannel<T> =
        scope.produce(context, capacity, collectToFun)

    override suspend fun collectTo(scope: ProducerScope<T>) {
        // A single collector is shared by every launch, so all sources send into the same producer
        // channel.
        val channelCollector = ChannelCollector(scope)
        // Each flow runs in its own child coroutine, so emissions interleave in arrival order. An
        // empty iterable launches nothing.
        for (flow in flows) {
            scope.launch { flow.collect(channelCollector) }
        }
    }
}
