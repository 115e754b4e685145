/*
 * Passes to the downstream collector only FirmwareVersionsUpdated events, dropping every other
 * value, including null.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class FilterIsInstanceCollector(
    private val downstream: FlowCollector<DeviceEvent.FirmwareVersionsUpdated>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is DeviceEvent.FirmwareVersionsUpdated) downstream.emit(value)
    }
}
