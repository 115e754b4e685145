/*
 * Maps each incoming device to true when it is null and to false otherwise, then forwards the
 * result.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceRemovalMappingCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Device?> {

    override suspend fun emit(value: Device?) {
        downstream.emit(value == null)
    }
}
