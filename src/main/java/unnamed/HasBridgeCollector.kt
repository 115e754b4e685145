package unnamed

import com.tallevo.device.core.model.DeviceType
import kotlinx.coroutines.flow.FlowCollector

/** Emits whether the device info holds any bridge device id. */
internal class HasBridgeCollector(private val delegate: FlowCollector<Boolean>) : FlowCollector<DeviceInfo?> {
  override suspend fun emit(value: DeviceInfo?) {
    // A null device info or a null id list counts as having no bridge, so false is emitted.
    delegate.emit(value?.deviceIds()?.any { it.type == DeviceType.BRIDGE } ?: false)
  }
}
