/*
 * Emits, for each set received, the device findSerialDevice picks from it, possibly null.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

public class LockUserSetCollector(
    private val downstream: FlowCollector<RootNodeDevice?>
) : FlowCollector<Set<RootNodeDevice>> {
    override suspend fun emit(value: Set<RootNodeDevice>) {
        downstream.emit(value.findSerialDevice())
    }
}
