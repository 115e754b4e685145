package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Emits the door lock of [device] while the latest root node device passes [isDeviceOnline], else null.
 */
public class DoorLockFlatMapLatest(
    private val device: Device
) {
    suspend operator fun FlowCollector<Any?>.invoke(rootNodeDevice: RootNodeDevice?) {
        // A missing or offline root node emits one null rather than nothing, so downstream still
        // receives a value.
        val doorLock = if (rootNodeDevice != null && isDeviceOnline(rootNodeDevice)) {
            device.observeDeviceType(DoorLockDevice.TYPE)
        } else {
            flowOf(null)
        }

        emitAll(doorLock)
    }
}
