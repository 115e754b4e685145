package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FilteredFlow(
    private val upstream: Flow<Any?>,
) : Flow<DeviceEvent.FirmwareVersionsUpdated> {
    override suspend fun collect(collector: FlowCollector<DeviceEvent.FirmwareVersionsUpdated>) {
        // Each collect call wraps its own collector, so filtering happens per collector.
        upstream.collect(FilterIsInstanceCollector(collector))
    }
}
