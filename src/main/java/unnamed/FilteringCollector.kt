/*
 * Forwards a value upstream only when the predicate reports its data ready, casting each value to
 * GhpCoreMetadata.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector<T>(
    private val upstream: FlowCollector<T>,
    private val predicate: DataReadyFlowProvider,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (predicate.isDataReady(value as GhpCoreMetadata)) {
            upstream.emit(value)
        }
    }
}
