/*
 * Turns a possibly absent door lock device into a flow and re-emits all of its values into the
 * receiving collector.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class DoorLockFlatMap {

    suspend fun FlowCollector<Any?>.transform(lockDevice: DoorLockDevice?) {
        // A missing device or an offline hub yields one null instead of observing the lock.
        val flow = if (lockDevice == null || !lockDevice.isHubOnline()) {
            flowOf(null)
        } else {
            lockDevice.observe(DoorLockType.Default)
        }
        emitAll(flow)
    }
}
