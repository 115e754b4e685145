/*
 * Passes only true values on to the wrapped collector and drops every false one.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceRemovalFilterCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            downstream.emit(value)
        }
    }
}
