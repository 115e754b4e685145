/*
 * Adapts a DownloadObservable into a cold Flow built on ChannelFlow, so operators such as buffer
 * and flowOn fuse into a new copy through create instead of adding stages. Collection either
 * subscribes directly in the collector's coroutine or, when the flow was given a different
 * dispatcher, goes through the channel that produceImpl creates. Both routes end in collectImpl,
 * which pulls values from a ChannelSubscriber and asks for more in batches sized by
 * effectiveBufferSize.
 */
@file:OptIn(InternalCoroutinesApi::class)
// Reads channel capacity constants that are internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.plus

private class ChannelFlowPublisher<T : Any>(
    private val publisher: DownloadObservable<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.OPTIONAL_CHANNEL,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    override suspend fun collect(collector: FlowCollector<T>) {
        val dispatcher1 = context[ContinuationInterceptor]
        val dispatcher2 = coroutineContext[ContinuationInterceptor]
        // A dispatcher on the flow that differs from the collector's means values must be produced
        // on that dispatcher and handed over through a channel; otherwise the flow's context is
        // just added to the collector's own.
        if (dispatcher1 != null && dispatcher1 != dispatcher2) {
            collectSlowPath(collector)
        } else {
            collectImpl(coroutineContext + context, collector)
        }
    }

    /**
     * Used when the flow runs as a producer: SendingCollector sends each value into the producer's
     * channel.
     */
    override suspend fun collectTo(scope: ProducerScope<T>) = collectImpl(scope.coroutineContext, SendingCollector(scope.channel))

    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<T> {
        return ChannelFlowPublisher(publisher, context, capacity, onBufferOverflow)
    }

    private suspend fun collectImpl(injectContext: CoroutineContext, collector: FlowCollector<T>) {
        val subscriber = ChannelSubscriber<T>(capacity, onBufferOverflow, effectiveBufferSize())
        ReactiveFlowUtils.toPublisher(this.publisher, injectContext).subscribe(subscriber)

        try {
            var received = 0L
            while (true) {
                // A null from next() ends collection, and ensureActive stops emitting once the
                // collecting coroutine is cancelled.
                val value = subscriber.next() ?: break
                coroutineContext.ensureActive()
                collector.emit(value)
                // Example: with capacity 4 and SUSPEND, requestMore is called after items 4, 8, 12
                // and so on; with a size of Long.MAX_VALUE the counter never matches.
                if (++received == effectiveBufferSize()) {
                    received = 0
                    subscriber.requestMore()
                }
            }
        } finally {
            // Runs on normal end, on cancellation and when emit throws, so the subscription is
            // cancelled in every case.
            subscriber.cancel()
        }
    }

    private suspend fun collectSlowPath(collector: FlowCollector<T>) {
        coroutineScope {
            collector.emitAll(produceImpl(this + context))
        }
    }

    private fun effectiveBufferSize(): Long {
        // Overflow policies other than SUSPEND drop values instead of waiting, so no batch limit
        // applies; otherwise rendezvous capacity 0 becomes 1 and the default markers map to the
        // library's default capacity.
        if (onBufferOverflow != BufferOverflow.SUSPEND) return Long.MAX_VALUE

        return when (capacity) {
            Channel.OPTIONAL_CHANNEL, Channel.BUFFERED -> Channel.CHANNEL_DEFAULT_CAPACITY.toLong()
            0 -> 1L
            Channel.UNLIMITED -> Long.MAX_VALUE
            else -> capacity.toLong().also { check(it >= 1L) }
        }
    }
}
