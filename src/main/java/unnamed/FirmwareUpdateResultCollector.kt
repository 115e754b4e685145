/*
 * Filters an untyped stream down to firmware version update events and drops every other value.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class FirmwareUpdateResultCollector(
    private val downstream: FlowCollector<Any>,
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        if (value is DeviceEvent.FirmwareVersionsUpdated) {
            downstream.emit(value)
        }
    }

}
