package unnamed

import com.google.home.internal.impl.HomeDeviceImpl
import kotlinx.coroutines.flow.FlowCollector

class FilteredDeviceCollector(val upstream: FlowCollector<Set<Device?>>) :
    FlowCollector<Set<Device?>> {
    // Forwards only the devices whose implementation reports the g() flag as set.
    override suspend fun emit(value: Set<Device?>) {
        // Every element must be a non-null HomeDeviceImpl; the cast throws otherwise.
        upstream.emit(value.filter { (it as HomeDeviceImpl).g() }.toSet())
    }
}
