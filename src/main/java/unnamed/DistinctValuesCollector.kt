package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flattens the values of each emitted [SubscriptionData2] into a set and forwards it.
 */
internal class DistinctValuesCollector<T>(val upstream: FlowCollector<Set<Any?>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each value must be a SubscriptionData2 whose builtObjects values are collections, or the
        // cast throws.
        val values = (value as SubscriptionData2).builtObjects.values
        // Distinct the aggregated values
        upstream.emit(values.flatten().toSet())
    }
}
