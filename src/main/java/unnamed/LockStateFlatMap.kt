package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

class LockStateFlatMap {

    /**
     * Switches to the flow derived from the latest device, or a single null when there is none.
     */
    suspend fun FlowCollector<Any?>.transform(device: Device?) {
        val flow = if (device == null) {
            flowOf(null)
        } else {
            // transformLatest cancels the work for the previous upstream value as soon as a newer
            // value arrives.
            device.observeEntries()
                .let(::LockUserSetFlow)
                .transformLatest(DoorLockFlatMapLatest(device))
        }
        emitAll(flow)
    }
}
