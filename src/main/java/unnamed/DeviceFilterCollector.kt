package unnamed

import com.google.home.internal.impl.HomeDeviceImpl
import kotlinx.coroutines.flow.FlowCollector

// Forwards each set downstream without the devices whose flag is set.
internal class DeviceFilterCollector(private val delegate: FlowCollector<Set<Device>>) :
    FlowCollector<Set<Device>> {
    override suspend fun emit(value: Set<Device>) {
        // Every element must be a HomeDeviceImpl, or the cast throws ClassCastException.
        delegate.emit(value = value.filter { !(it as HomeDeviceImpl).i() }.toSet())
    }
}
