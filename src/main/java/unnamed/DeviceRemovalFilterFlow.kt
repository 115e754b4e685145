/*
 * Wraps a Boolean flow so that each collection goes upstream through a
 * DeviceRemovalFilterCollector, which lets only true values reach the caller.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceRemovalFilterFlow(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) = upstream.collect(
        collector = DeviceRemovalFilterCollector(
            downstream = collector,
        ),
    )
}
