package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.transformLatest

/**
 * A new upstream value cancels any transform still running for the previous one, so only the
 * latest result is emitted.
 */
fun <T, R> Flow<T>.mapLatest(
  transform: suspend (value: T) -> R
): Flow<R> {
  return transformLatest { emit(transform(it)) }
}

/**
 * Merges a collection of flows into a single flow.
 */
fun <T> Iterable<Flow<T>>.mergeIterable(): Flow<T> =
  MergedChannelFlow(this)

/**
 * Merges the given flows into a single flow.
 */
fun <T> mergeFlows(vararg flows: Flow<T>): Flow<T> =
  flows.asIterable().mergeIterable()

fun <T, R> Flow<T>.transform(
  block: suspend FlowCollector<R>.(value: T) -> Unit
): Flow<R> = ChannelFlowTransform(block, this)

@JvmField
val DEFAULT_CONCURRENCY = systemProp("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Int.MAX_VALUE)
