/*
 * Turns a flow of nullable devices into a Boolean flow. Each collection goes through
 * DeviceRemovalMappingCollector, so a null device becomes true.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceRemovalMappingFlow(
    private val upstream: Flow<Device?>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) = upstream.collect(
        collector = DeviceRemovalMappingCollector(
            downstream = collector,
        ),
    )
}
