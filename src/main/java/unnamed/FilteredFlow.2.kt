package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the [UserChangeNotification] values of [flow].
 */
internal class FilteredFlow(private val flow: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collection wraps its own downstream collector, so filtering applies per collector.
        flow.collect(FilteredCollector(collector))
    }
}
